/*
 * Checks that StepService turns step sensor events into today's StepDao row. Each test first
 * deletes today's row; startWith then registers a Robolectric sensor of the given type, builds and
 * starts the service and waits until it listens to that sensor, after which step delivers
 * one-value events to its listeners. A step counter is counted from its first reading, while a
 * step detector adds one per event to whatever count today's row already holds.
 */
package com.dorrevio.zhongyuzhongyi.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.db.StepDao;
import com.dorrevio.zhongyuzhongyi.model.StepEntity;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** StepService counts the sensor's steps into today's StepDao row. */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));

    @Before
    public void noStepsYetToday() {
        // Clears today's row before every test, so the seeded value of the detector test is
        // inserted after this and counts start from nothing otherwise.
        StepDao.getInstance(app).deleteByDate(DateUtil.getTodayChineseDate());
    }

    private Sensor startWith(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // The sensor is added before the service is created so the service can find it and
        // register a listener on it.
        sensors.addSensor(sensor);
        StepService service = Robolectric.buildService(StepService.class).create().startCommand(0, 1).get();
        // Events sent before the listener is registered would reach nobody, so the test waits for
        // registration.
        BackendRule.idleUntil(() -> sensors.hasListener(service, sensor));
        return sensor;
    }

    private void step(Sensor sensor, float value) {
        // Each event carries a single value: the running total for a counter, 1 for a detector.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{value}).build());
    }

    private String today() {
        return StepDao.getInstance(app).queryByDate(DateUtil.getTodayChineseDate()).getSteps();
    }

    @Test
    public void counterStepsSinceTheFirstReadingAreSaved() {
        Sensor counter = startWith(Sensor.TYPE_STEP_COUNTER);
        step(counter, 5000);
        // The first counter reading of 5000 becomes the baseline, so 0 steps are stored.
        assertEquals("0", today());
        step(counter, 5007);
        step(counter, 5012);
        // 5012 − 5000 = 12: the stored count is measured from the baseline, not a sum of the 7 and
        // 12 seen in turn.
        assertEquals("12", today());
    }

    @Test
    public void detectorStepsAddToTodaysStoredCount() {
        StepDao.getInstance(app).insert2(new StepEntity(DateUtil.getTodayChineseDate(), "40"));
        Sensor detector = startWith(Sensor.TYPE_STEP_DETECTOR);
        step(detector, 1);
        step(detector, 1);
        // 40 stored plus one for each of the two detector events gives 42.
        assertEquals("42", today());
        // The existing row is updated in place; no second row is added for today.
        assertEquals(1, StepDao.getInstance(app).queryAll().size());
    }
}

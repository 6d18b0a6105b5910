/*
 * Tests the profile editor reached by tapping the avatar on the Me tab, for PHONE. Edits to
 * nickname, sex and birthday must reach the server, which serverProfile reads back through a fresh
 * password login, and must show again in the Me tab and in a reopened editor. A placeholder
 * nickname is refused with a toast. The avatar test picks a JPEG through the gallery and crop
 * intents, with MediaStoreStandIn registered at MediaStore.AUTHORITY so that the crop output URI
 * can be written. It expects the uploaded file on the backend and a Glide image in the Me tab.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.BackendRule.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditDataFragmentTest {
    private static final String PHONE = "13800000004";

    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store (the host's part): each row is a file in the cache folder. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Maps each row id to the cache file behind it; ids come only from insert.
         */
        private final Map<Long, File> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count up from 1 as rows are added: the first insert with DISPLAY_NAME "a.jpg"
            // gets id 1, file cacheDir/1_a.jpg and URI uri/1.
            long id = rows.size() + 1;
            File file = new File(getContext().getCacheDir(), id + "_" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            rows.put(id, file);
            Uri row = ContentUris.withAppendedId(uri, id);
            // Stream suppliers are registered per row on the shadow resolver, so openInputStream
            // and openOutputStream on the returned URI read and write that file.
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerInputStreamSupplier(row, () -> stream(() -> new FileInputStream(file)));
            resolver.registerOutputStreamSupplier(row, () -> stream(() -> new FileOutputStream(file)));
            return row;
        }

        /**
         * Wraps any checked exception from opening a stream in IllegalStateException, so the
         * supplier lambdas need not declare it.
         */
        private static <T> T stream(Callable<T> open) {
            try {
                return open.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query with one DATA column holding the file path for the id in the URI;
            // that id must come from insert.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{rows.get(ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports image/jpeg.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 when the id was present, 0 otherwise.
            return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updatable, so the result is always 0 rows.
            return 0;
        }
    }

    /**
     * Set by openEditor so tests can check the Me tab after the editor saves.
     */
    private MainActivity main;

    /** Me tab → the avatar. */
    private Activity openEditor() {
        main = PersonalCenterFragmentTest.openMe();
        Screens.click(main, R.id.avatar);
        return Screens.next(main);
    }

    private UserInfo serverProfile() {
        Reply<LoginResult> reply = new Reply<>();
        // Logging in again with the seeded password returns the profile as the server now stores
        // it.
        AppManager.getInstance().getHttpHelper().loginWithPassword(PHONE, "123456", reply, reply);
        return reply.value().getResult();
    }

    private String dialogMessage() {
        // The dialog may appear only after asynchronous work, so this waits until one exists and
        // has a message.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void profileEditIsSavedAndShownAgain() {
        backend.login(PHONE);
        Activity editor = openEditor();
        editor.findViewById(R.id.nickNameContainer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("杏林春暖");
        dialog.findViewById(R.id.yes).performClick();
        editor.findViewById(R.id.sexContainer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.woman).performClick();
        editor.findViewById(R.id.birthdayContainer).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(1992, 2, 3);
        dialog.findViewById(R.id.yes).performClick();
        // Clears earlier dialogs so dialogMessage can only see the one raised by the save.
        ShadowAlertDialog.reset();
        editor.findViewById(R.id.save).performClick();

        assertEquals(app.getString(R.string.upload_info_success), dialogMessage());
        UserInfo saved = serverProfile();
        assertEquals("杏林春暖", saved.getTruename());
        assertEquals("女", saved.getSex());
        assertEquals("1992-03-03", saved.getBday());
        // Lets the Me tab apply the new name before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杏林春暖", ((TextView) main.findViewById(R.id.username)).getText().toString());
        Activity again = openEditor();
        assertEquals("杏林春暖", ((TextView) again.findViewById(R.id.nickName)).getText().toString());
        assertEquals("1992-03-03", ((TextView) again.findViewById(R.id.birthday)).getText().toString());
    }

    @Test
    public void saveWithoutNicknameSendsNothing() {
        backend.login(PHONE);
        Activity editor = openEditor();
        ((TextView) editor.findViewById(R.id.nickName)).setText(R.string.input_nickname);
        editor.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.set_nickname), ShadowToast.getTextOfLatestToast());
        // The server keeps the seeded nickname, showing that nothing was sent.
        assertEquals("赵六", serverProfile().getTruename());
    }

    @Test
    public void pickedPhotoIsUploadedAsTheAvatar() throws Exception {
        backend.login(PHONE);
        // Permissions are granted up front so the photo flow goes ahead without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // A 40×40 JPEG is written with ImageIO, and its bytes are later written as the crop
        // output.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        byte[] photo = Files.readAllBytes(picked.toPath());

        Activity editor = openEditor();
        editor.findViewById(R.id.avatar).performClick();
        // Picks the first entry of the source list, then confirms the dialog that follows; the
        // next request started is the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Returning the file URI from the gallery makes the editor start a crop on that same URI.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop's EXTRA_OUTPUT URI is served by MediaStoreStandIn, so this writes the JPEG into
        // its cache file as a crop app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        ShadowAlertDialog.reset();
        // Delivering the crop result starts the upload, and because earlier dialogs were cleared,
        // the success message is the one found.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertEquals(app.getString(R.string.upload_avator_success), dialogMessage());
        String icon = serverProfile().getIcon();
        assertTrue(icon, icon.startsWith("upload/"));
        // The app's cached user must carry the same icon path as the server.
        assertEquals(icon, AppManager.getInstance().getUserInfo().getIcon());
        // The uploaded file must be served back from the backend under /zy/ plus that path.
        try (java.io.InputStream in = new URL(backend.server().baseUrl() + "/zy/" + icon).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        ImageView avatar = main.findViewById(R.id.avatar);
        // The Me tab avatar must end up showing a Glide drawable.
        idleUntil(() -> avatar.getDrawable() instanceof GlideDrawable);
    }
}

/*
 * Drives the shipping-address manager and its add/edit form through one address's whole life: form
 * validation, creation with a picked region, switching the default, and deletion. The @Before step
 * logs in as RICH, opens the manager, keeps its adapter in a field and waits until the one seeded
 * address is listed. Each child form is reached with Screens.next and closes itself after saving
 * or deleting. Its result is then handed back with returnResult, and only after that does the test
 * poll the list, so each later wait expects the manager to have reloaded.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private FragmentActivity manager;
    private ListAdapter list;

    @Before
    public void openAddresses() {
        login(RICH);
        manager = (FragmentActivity) Screens.open(ShippingManagerAddressFragment.class, null);
        ShippingManagerAddressFragment screen = (ShippingManagerAddressFragment) Screens.shown(manager);
        list = screen.adapter;
        // The seeded account starts with exactly one address, and the later counts of 2 and then 1
        // are measured against it.
        waitFor(() -> list.getCount() == 1);
    }

    /**
     * Index 0 is the seeded address and index 1 the one added by the test.
     */
    private AddressResponse.AddressInfo row(int i) {
        return (AddressResponse.AddressInfo) list.getItem(i);
    }

    @Test
    public void addPickRegionEditDefaultAndDelete() {
        manager.findViewById(R.id.addAddress).performClick();
        FragmentActivity form = (FragmentActivity) Screens.next(manager);
        // An empty form must first raise the consignee-name toast, so the name is checked before
        // the phone number.
        form.findViewById(R.id.save).performClick();
        waitForToast(form.getString(R.string.input_consignees_name));

        ((EditText) form.findViewById(R.id.consignees)).setText("王小明");
        ((EditText) form.findViewById(R.id.consigneesPhoneNumber)).setText("1390000");
        form.findViewById(R.id.save).performClick();
        // A seven-digit number fails the phone check, and the next step switches to an
        // eleven-digit one.
        waitForToast(form.getString(R.string.right_phone));

        ((EditText) form.findViewById(R.id.consigneesPhoneNumber)).setText("13900000000");
        form.findViewById(R.id.consigneesRegion).performClick();
        // Accepts the region picker's current choice by clicking the OK button inside the latest
        // dialog's window.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(android.R.string.ok)).performClick();
        String region = ((TextView) form.findViewById(R.id.consigneesRegion)).getText().toString();
        // The region reads as three non-empty parts joined by hyphens, like A-B-C, and is reused
        // below to build the expected address.
        assertTrue(region, region.matches("[^-]+-[^-]+-[^-]+"));
        ((EditText) form.findViewById(R.id.consigneeDetailAddress)).setText("中山路8号");
        // The new row is still asserted as status "0" after this tap, and the same tap in the edit
        // form later turns it to "1".
        form.findViewById(R.id.defaultIcon).performClick();
        form.findViewById(R.id.save).performClick();
        waitFor(form::isFinishing);
        returnResult(form, manager);
        waitFor(() -> list.getCount() == 2);
        // The listed address is the region text, one space, then the detail line.
        assertEquals(region + " 中山路8号", row(1).getAddress());
        assertEquals("0", row(1).getStatus());

        list.getView(1, null, null).performClick();
        FragmentActivity edit = (FragmentActivity) Screens.next(manager);
        assertText("中山路8号", edit.findViewById(R.id.consigneeDetailAddress));
        edit.findViewById(R.id.defaultIcon).performClick();
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        returnResult(edit, manager);
        // Making row 1 the default also clears row 0, so the "1" status moves rather than being
        // duplicated.
        waitFor(() -> "1".equals(row(1).getStatus()) && "0".equals(row(0).getStatus()));

        list.getView(0, null, null).performClick();
        FragmentActivity delete = (FragmentActivity) Screens.next(manager);
        // The menu button on the edit screen deletes the address being edited and closes the
        // screen.
        delete.findViewById(R.id.mymenu).performClick();
        waitFor(delete::isFinishing);
        returnResult(delete, manager);
        waitFor(() -> list.getCount() == 1);
        // After row 0 is deleted, the remaining row carries the name typed here, which shows it
        // was the seeded row that went.
        assertEquals("王小明", row(0).getTruename());
    }
}

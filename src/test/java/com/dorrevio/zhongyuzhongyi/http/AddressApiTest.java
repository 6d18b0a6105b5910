/*
 * Checks the address endpoints of ServerApi against the backend that BackendRule supplies. Each
 * call passes one Reply as both its success and its error listener, and then reads the outcome
 * straight from it. Each test changes the address book for the phone number ME and then reads the
 * list back through fetchAddressThree to see the change. The delete test also checks that the
 * server refuses to delete until BackendRule has logged ME in.
 */
package com.dorrevio.zhongyuzhongyi.http;

import static org.junit.Assert.assertEquals;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;
import com.dorrevio.zhongyuzhongyi.model.StringResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressApiTest {
    private static final String ME = "13800000001";
    @Rule
    public BackendRule backend = new BackendRule();
    private final ServerApi api = AppManager.getInstance().getHttpHelper();

    /**
     * Fetches ME's address list. The one Reply serves as both listeners, so value() holds the
     * parsed AddressResponse.
     */
    private List<AddressResponse.AddressInfo> addresses() {
        Reply<AddressResponse> list = new Reply<>();
        api.fetchAddressThree(ME, list, list);
        return list.value().getResult();
    }

    private void ok(Reply<StringResult> reply) {
        // The server's result text is the assertion message, so a failing call shows why the
        // server refused it.
        assertEquals(reply.value().getResult(), 200, reply.value().getResultCode());
    }

    @Test
    public void addedDefaultAddressIsListed() {
        Reply<StringResult> add = new Reply<>();
        api.addAddress(ME, "李医生", "13900000009", "上海市黄浦区南京路2号", "1", add, add);
        ok(add);
        List<AddressResponse.AddressInfo> list = addresses();
        // Adding a default address ("1") leaves two entries. The existing one now has status "0"
        // and the new one, at index 1, has status "1".
        assertEquals(2, list.size());
        assertEquals("0", list.get(0).getStatus());
        assertEquals("李医生", list.get(1).getTruename());
        assertEquals("1", list.get(1).getStatus());
    }

    @Test
    public void editedAddressIsListed() {
        Reply<StringResult> edit = new Reply<>();
        api.updateAddress(ME, "1", "张三", "13800000001", "北京市海淀区中关村3号", "1", edit, edit);
        ok(edit);
        assertEquals("北京市海淀区中关村3号", addresses().get(0).getAddress());
    }

    @Test
    public void deletedAddressLeavesTheListOnlyWithASession() {
        Reply<StringResult> guest = new Reply<>();
        // Without a session the delete is refused with result code 1. The same call succeeds only
        // after backend.login(ME).
        api.deleteAddress("1", guest, guest);
        assertEquals(1, guest.value().getResultCode());
        backend.login(ME);
        Reply<StringResult> delete = new Reply<>();
        api.deleteAddress("1", delete, delete);
        ok(delete);
        assertEquals(0, addresses().size());
    }
}

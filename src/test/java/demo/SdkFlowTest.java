/*
 * Runs the sign-in and payment flow through JSBridge against the local server, checking both the
 * callbacks sent to JavaScript and the requests the server received. Each test builds a new
 * MainActivity, but the server singleton and the static SDK state carry over, so each step builds
 * on the ones before it. The login replayed in b keeps a user signed in for the later steps. Tests
 * that change MiCommplatform's static codes set them back.
 */
package demo;

import static demo.AppDriver.awaitCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.UnionServer;

/**
 * The SDK keeps its state for the whole run, so these steps run in name order: init, login, logout, pay.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkFlowTest {
    private static final String LOGIN = "{\"send_strUrl\":\"" + UnionServer.SECOND_LOGIN_URL + "\"}";
    /**
     * The order as the JavaScript side sends it: product p6, count 1, money 600. Test i shows the
     * server receiving product_id demo.p6 for it.
     */
    private static final String ORDER = "{\"send_order_id\":\"cp1\",\"send_role_uid\":\"r1\",\"send_role_name\":\"Hero\","
            + "\"send_server_id\":\"s1\",\"send_server_name\":\"One\",\"send_product_id\":\"p6\",\"send_pay_info\":\"\","
            + "\"send_product_count\":1,\"send_real_pay_money\":600,\"send_notify_url\":\"\",\"send_role_level\":\"7\"}";
    private UnionServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = UnionServer.start();
        controller = AppDriver.start();
        // Requests made during start-up are dropped, so last and awaitRequest see only this test's
        // traffic.
        server.requests.clear();
    }

    /**
     * Waits until a request to path arrives, then returns the latest one.
     */
    private Map<String, String> awaitRequest(String path) throws InterruptedException {
        AppDriver.await(() -> server.last(path) != null);
        return server.last(path);
    }

    @Test
    public void a_buyBeforeSecondLoginFails() throws Exception {
        // Calls before this index come from start-up or earlier tests and are ignored.
        int from = AppDriver.calls();
        JSBridge.bridge_buy(ORDER);
        // Runs first, with no user signed in yet, so buying answers code 0.
        assertEquals(0, awaitCall(from, "bridge_buy").getInt("callback_intCode"));
    }

    @Test
    public void b_loginBeforeInitIsReplayedAfterInit() throws Exception {
        int from = AppDriver.calls();
        JSBridge.bridge_login(LOGIN);
        // Settling shows that no callback comes while the SDK is not initialized: the call count
        // stays the same.
        AppDriver.settle();
        assertEquals(from, AppDriver.calls());
        JSBridge.bridge_initSdk();
        // After init, the held login goes ahead and answers code 1 with the uid the app sent to
        // /game/login.
        JSONObject login = awaitCall(from, "bridge_login");
        assertEquals(1, login.getInt("callback_intCode"));
        assertEquals(server.last("/game/login").get("uid"), login.getString("callback_strUID"));
    }

    @Test
    public void c_loginWhenLoggedInAnswersAtOnce() throws Exception {
        int from = AppDriver.calls();
        JSBridge.bridge_login("{}");
        // There is no waiting here: the callback is already there when bridge_login returns,
        // because a user is signed in.
        JSONObject login = AppDriver.callAfter(from, "bridge_login");
        assertEquals(1, login.getInt("callback_intCode"));
        assertEquals(ChannelInterface.getUid(), login.getString("callback_strUID"));
    }

    @Test
    public void d_exitSendsHeartbeatWithVirtualCodeAndLeavesExitToJs() throws Exception {
        int from = AppDriver.calls();
        JSBridge.bridge_exit("x");
        // Exit answers an object with no keys.
        assertEquals(0, awaitCall(from, "bridge_exit").length());
        Map<String, String> heartbeat = awaitRequest("/union/heartbeat");
        assertEquals(ChannelInterface.getUid(), heartbeat.get("user_id"));
        // The heartbeat carries the signed-in uid and a non-empty virtual_code.
        assertFalse(heartbeat.get("virtual_code").isEmpty());
    }

    @Test
    public void e_logoutTellsJsAndSignsInAgain() throws Exception {
        int from = AppDriver.calls();
        JSBridge.bridge_logout("");
        assertEquals(1, awaitCall(from, "bridge_logout").getInt("callback_intCode"));
        // Logging out also produces a login callback whose message is bridge_logout; after it, a
        // fresh sign-in answers code 1.
        assertEquals("bridge_logout", AppDriver.callAfter(from, "bridge_login").getString("callback_strMsg"));
        from = AppDriver.calls();
        assertEquals(1, awaitCall(from, "bridge_login").getInt("callback_intCode"));
    }

    @Test
    public void f_failedLoginsAnswerTheirCodes() throws Exception {
        // A nonzero SDK login code makes the app answer login with msg_channelLoginFail. The code
        // goes back to 0 so that later sign-ins succeed.
        MiCommplatform.loginCode = -12;
        int from = AppDriver.calls();
        JSBridge.bridge_logout("");
        awaitCall(from, "bridge_logout");
        assertEquals("msg_channelLoginFail", awaitCall(from, "bridge_login").getString("callback_strMsg"));
        MiCommplatform.loginCode = 0;

        from = AppDriver.calls();
        // The server has no /game/nowhere route and the request carries no known access token, so
        // it answers 404. The app then answers code 2 and stays signed out.
        JSBridge.bridge_login("{\"send_strUrl\":\"http://127.0.0.1:27262/game/nowhere\"}");
        assertEquals(2, awaitCall(from, "bridge_login").getInt("callback_intCode"));
        assertFalse(ChannelInterface.isLogined());

        from = AppDriver.calls();
        // Signs in again so the following tests have a user.
        JSBridge.bridge_login(LOGIN);
        assertEquals(1, awaitCall(from, "bridge_login").getInt("callback_intCode"));
    }

    @Test
    public void g_unverifiedUserSeesTheDialogAndCannotBuy() throws Exception {
        // For this user the server answers real_name 0 to /union/indulge/check and refuses
        // /union/pay/order with ret 4. The finally block removes the user again for later tests.
        server.unverified.add(ChannelInterface.getUid());
        try {
            JSBridge.bridge_logout("");
            // Signing out and back in with an unverified user shows an alert dialog.
            AppDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog afterLogin = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(afterLogin.isShowing());

            int from = AppDriver.calls();
            JSBridge.bridge_buy(ORDER);
            assertEquals(0, awaitCall(from, "bridge_buy").getInt("callback_intCode"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("未实名"));
            // Buying shows the toast checked above and a second, newer dialog.
            assertNotSame(afterLogin, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            server.unverified.clear();
        }
    }

    @Test
    public void h_roleUploadReachesTheServer() throws Exception {
        JSBridge.bridge_uploadUserData("{\"send_intUpdateType\":2,\"send_server_id\":\"s1\",\"send_server_name\":\"One\","
                + "\"send_role_uid\":\"r1\",\"send_role_name\":\"Hero\",\"send_role_level\":7,\"send_vip_level\":1,"
                + "\"send_balance\":5,\"send_party_name\":\"\",\"send_role_create_time\":1,\"send_role_update_time\":2}");
        Map<String, String> role = awaitRequest("/union/role");
        // send_intUpdateType 2 reaches the server as action 2.
        assertEquals("2", role.get("action"));
        assertEquals("Hero", role.get("role_name"));
        assertEquals(ChannelInterface.getUid(), role.get("user_id"));
    }

    @Test
    public void i_buyAnswersTheXiaomiResult() throws Exception {
        int from = AppDriver.calls();
        JSBridge.bridge_buy(ORDER);
        JSONObject unpaid = awaitCall(from, "bridge_buy");
        assertEquals(0, unpaid.getInt("callback_intCode"));
        // The default pay code -18003 gives code 0 and this message. The order request and a role
        // upload with action 3 also reached the server.
        assertEquals("{\"msg\":\"支付失败 : -18003\"}", unpaid.getString("callback_strMsg"));
        assertEquals("demo.p6", server.last("/union/pay/order").get("product_id"));
        assertEquals("3", server.last("/union/role").get("action"));

        // With pay code 0 the same order answers 1; the code is restored for later runs.
        MiCommplatform.payCode = 0;
        from = AppDriver.calls();
        JSBridge.bridge_buy(ORDER);
        assertEquals(1, awaitCall(from, "bridge_buy").getInt("callback_intCode"));
        MiCommplatform.payCode = -18003;
    }

    @Test
    public void j_stopSendsHeartbeatAndDestroyReachesSdk() throws Exception {
        // Pausing and stopping sends a heartbeat; destroying clears the SDK's activity.
        controller.pause().stop();
        awaitRequest("/union/heartbeat");
        controller.destroy();
        assertNull(MiCommplatform.getInstance().mainActivity);
    }

    @Test
    public void k_grantedPermissionReachesDeviceInfo() throws Exception {
        MainActivity activity = controller.get();
        JSBridge.bridge_initSdk();
        String permission = Manifest.permission.READ_PHONE_STATE;
        // Init asks for READ_PHONE_STATE; the test grants it, sets the network to LTE and delivers
        // the result itself.
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(permission);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        activity.onRequestPermissionsResult(262626, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        JSBridge.bridge_exit("x");
        // The heartbeat sent on exit reports the network type as its constant in decimal.
        assertEquals(String.valueOf(TelephonyManager.NETWORK_TYPE_LTE), awaitRequest("/union/heartbeat").get("net_type"));
    }
}

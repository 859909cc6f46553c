// The start: plays the aggregator SDK's (the host's) part for one game activity under Robolectric,
// and a game's calls, against the game server stand-in on loopback. Run: mvn -q -Pexample test
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.benshouji.fulibaoandroidsdk.FulibaoSdk;
import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.bean.UserExtraData;
import com.privoto.join.sdk.MyLBUser;

import gameserver.GameServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		GameServer server = new GameServer(0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device's part: a phone with an IMEI that the game may read
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("865000000000001");

		Map<String, String> config = new HashMap<>();
		config.put("gameID", "7");
		config.put("appID", "3");
		config.put("agent", "a1");
		config.put("serverUrl", server.url());
		LBSDK.getInstance().init(activity, new SDKParams(config));
		MyLBUser user = new MyLBUser(activity);
		LBSDK.getInstance().getActivityCallback().onCreate();
		LBSDK.getInstance().getActivityCallback().onResume();

		FulibaoSdk.queueLogin("1001", "token-1001", 0, "ok");
		user.login();
		waitFor(1);

		PayParams pay = new PayParams();
		pay.setPrice("6");
		pay.setProductName("60 gems");
		pay.setServerName("S1");
		pay.setRoleName("hero");
		user.pay(pay);
		waitFor(2);

		UserExtraData data = new UserExtraData();
		data.setRoleID("r1");
		data.setRoleName("hero");
		data.setServerID("1");
		user.submitUserData(data);
		waitFor(2);
		user.logout();
		waitFor(3);

		FulibaoSdk.queueExit(true);
		user.exit();
		waitFor(3);
		System.out.println("activity finishing: " + activity.isFinishing());
		server.stop();
	}

	/** Lets the background work and the main thread run, until n results reached the host. */
	private static void waitFor(int n) throws InterruptedException {
		for (int i = 0; i < 100 && (i < 6 || LBSDK.getInstance().results.size() < n); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

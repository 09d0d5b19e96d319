/*
 * Stand-in for the channel's sign-in and billing SDK, which is not rebuilt here. It lets the app's
 * code run: init succeeds, login hands back a user token, pay answers unpaid, loginOut forgets
 * the user, exit asks with the app's dialog. Every call is recorded in calls.
 */
package channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.k9h5.gamesdk.GameSdk;
import com.k9h5.gamesdk.dialog.MessageDialogView;
import com.k9h5.gamesdk.out.ISdkImpl;
import com.k9h5.gamesdk.out.InnerInitCallback;
import com.k9h5.gamesdk.out.InnerLoginCallback;
import com.k9h5.gamesdk.out.PayData;
import com.k9h5.gamesdk.out.RoleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login and exit both use the activity saved by init, so init must run first, or login hands a
 * null activity to the callback. The counter behind the user name is static, so all instances
 * share it and names run player1, player2 and on. The calls list is static too and is never
 * cleared.
 */
public class ChannelSdkImpl implements ISdkImpl {
    public static final List<String> calls = new ArrayList<String>();
    private static int logins;
    private Activity activity;
    private String user;

    @Override
    public void init(Activity activity, InnerInitCallback callback) {
        calls.add("init");
        this.activity = activity;
        callback.onInitSuccess();
    }

    @Override
    public void login(InnerLoginCallback callback) {
        calls.add("login");
        user = "player" + (++logins);
        callback.onLoginSuccess(activity, user);
    }

    @Override
    public void loginOut() {
        calls.add("loginOut " + user);
        user = null;
    }

    @Override
    public void exit() {
        calls.add("exit");
        new MessageDialogView.DialogBuilder(activity).setTitle("退出游戏").setContent("确定要退出游戏吗？")
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSdk.eventCallback.onCancelExit();
                    }
                }).setConfirmButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSdk.eventCallback.onExit();
                    }
                }).show();
    }

    @Override
    public void pay(PayData payData) {
        calls.add("pay " + payData);
        GameSdk.eventCallback.onPayFail();
    }

    @Override
    public void senRoleInfo(RoleData roleData) {
        calls.add("senRoleInfo " + roleData);
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        calls.add("onApplicationOnCreate");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent " + intent.getAction());
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onReStart() {
        calls.add("onReStart");
    }

    @Override
    public void onReSume() {
        calls.add("onReSume");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    @Override
    public void onStart() {
        calls.add("onStart");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }
}

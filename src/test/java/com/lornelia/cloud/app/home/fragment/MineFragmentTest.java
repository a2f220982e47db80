/*
 * Robolectric tests of home's mine tab against BackendStandIn: the wallet line, the sex and city
 * dialogs, the daily check-in for a VIP and a non-VIP user, redeem codes, and a visitor who logs
 * in while home is open. openMineTab logs a user in, builds HomePageActivityNew, focuses the mine
 * menu item and waits until the account view shows that user's name. waitForWallet waits until the
 * wallet text is filled. The dialog checks find each dialog as ShadowDialog's latest one, matched
 * by type.
 */
package com.lornelia.cloud.app.home.fragment;

import static com.lornelia.cloud.app.quicklogin.QuickLoginActivityTest.findText;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.util.UserSessionHelper;
import com.lornelia.cloud.wiget.dialog.CitySettingDialog;
import com.lornelia.cloud.wiget.dialog.DailyCheckDialog;
import com.lornelia.cloud.wiget.dialog.DailyNonVipRewardDialog;
import com.lornelia.cloud.wiget.dialog.DailyVipRewardDialog;
import com.lornelia.cloud.wiget.dialog.SexSettingDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mine tab of home: the logged-in user and the wallet the stand-in keeps for them; the profile
 * dialogs (sex, city); the daily check-in, for a member and a non-member; redeem codes.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

  @Test
  public void theMineTabShowsTheUserAndTheWallet() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openMineTab()) {
      TextView wallet = waitForWallet(controller.get());
      // The whole wallet line is compared, so both the bean count and the remaining minutes must
      // match user 1001's data.
      assertEquals("云豆 35 · 剩余时长 600 分钟", wallet.getText().toString());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void theProfileDialogsSaveSexAndCity() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openMineTab()) {
      HomePageActivityNew home = controller.get();
      TextView sex = home.findViewById(R.id.mine_tv_sex);
      sex.performClick();
      // Polls until the latest dialog is a SexSettingDialog, so the click's dialog is taken and
      // not an earlier one.
      Dialog sexDialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SexSettingDialog ? ShadowDialog.getLatestDialog() : null);
      // Commits without changing the selection, so the first entry of R.array.sex_option is
      // expected to be saved.
      sexDialog.findViewById(R.id.tv_commit).performClick();
      String first = home.getResources().getStringArray(R.array.sex_option)[0];
      // Waits on the shown text rather than the dialog, since the label updates only after the
      // save completes.
      waitFor(() -> first.equals(sex.getText().toString()) ? true : null);
      assertFalse(sexDialog.isShowing());

      TextView city = home.findViewById(R.id.mine_tv_city);
      city.performClick();
      Dialog cityDialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof CitySettingDialog ? ShadowDialog.getLatestDialog() : null);
      cityDialog.findViewById(R.id.tv_commit).performClick();
      // The default city is committed unchanged; the text check below and one modify_city request
      // show it was saved.
      waitFor(() -> "北京市".equals(city.getText().toString()) ? true : null);
      assertEquals(1, backend.hits("api/index.php/user/modify_city"));
    } finally {
      backend.stop();
    }
  }

  @Test
  public void theDailyCheckInGivesTheDaysRewardOnce() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openMineTab()) {
      HomePageActivityNew home = controller.get();
      home.findViewById(R.id.mine_tv_checkin).performClick();
      // Waits for the check-in dialog; which button is used depends on whether the user is a VIP.
      Dialog check = waitFor(() -> ShadowDialog.getLatestDialog() instanceof DailyCheckDialog ? ShadowDialog.getLatestDialog() : null);
      View button = check.findViewById(R.id.iv_check_vip); // user 1001 is a VIP
      assertTrue(button.isEnabled());
      button.performClick();
      // The reward dialog replacing the check-in dialog marks the check-in as done.
      waitFor(() -> ShadowDialog.getLatestDialog() instanceof DailyVipRewardDialog ? true : null);
      assertFalse(check.isShowing());

      Thread.sleep(1000); // the check-in takes one tap a second
      home.findViewById(R.id.mine_tv_checkin).performClick();
      // Comparing with check keeps the wait from returning the first, already-dismissed dialog.
      Dialog again = waitFor(() -> ShadowDialog.getLatestDialog() instanceof DailyCheckDialog
          && ShadowDialog.getLatestDialog() != check ? ShadowDialog.getLatestDialog() : null);
      // A second check-in on the same day finds the VIP button disabled.
      assertFalse(again.findViewById(R.id.iv_check_vip).isEnabled());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aNonMembersCheckInShowsTheDaysReward() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Uses the second user of stubs/data/backend.json, who is not a VIP, so the non-VIP button is
    // used.
    try (ActivityController<HomePageActivityNew> controller = openMineTab("13800000002", "pass5678", "赛道之王")) {
      controller.get().findViewById(R.id.mine_tv_checkin).performClick();
      Dialog check = waitFor(() -> ShadowDialog.getLatestDialog() instanceof DailyCheckDialog ? ShadowDialog.getLatestDialog() : null);
      check.findViewById(R.id.iv_check_no_vip).performClick();
      Dialog reward = waitFor(() -> ShadowDialog.getLatestDialog() instanceof DailyNonVipRewardDialog ? ShadowDialog.getLatestDialog() : null);
      RecyclerView common = reward.findViewById(R.id.rv_common_reward);
      // The reward list fills asynchronously, so the first row is awaited before its text is read.
      View day = waitFor(() -> common.getChildCount() > 0 ? common.getChildAt(0) : null);
      // the first day's reward in stubs/data/backend.json: 5 points
      assertEquals("5积分", ((TextView) day.findViewById(R.id.tv_name)).getText().toString());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aRedeemCodeAddsItsMinutesAndAnUnknownOneIsRefused() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openMineTab()) {
      HomePageActivityNew home = controller.get();
      TextView wallet = waitForWallet(home);
      EditText code = home.findViewById(R.id.mine_et_redeem);
      // Checked first: the "兑换码不存在" message comes up and backend.hits stays 0, so no request
      // reaches api/index.php/card/exchange for this code.
      code.setText("NOSUCHCODE");
      home.findViewById(R.id.mine_tv_redeem).performClick();
      waitFor(() -> findText(home.getWindow().getDecorView(), "兑换码不存在"));
      assertEquals(0, backend.hits("api/index.php/card/exchange"));

      code.setText("WELCOME30");
      home.findViewById(R.id.mine_tv_redeem).performClick();
      // WELCOME30 takes the remaining time from 600 to 630 minutes, 30 more, with the bean count
      // left at 35.
      waitFor(() -> "云豆 35 · 剩余时长 630 分钟".equals(wallet.getText().toString()) ? true : null);
      // The input is emptied after a successful redeem.
      assertEquals("", code.getText().toString());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aVisitorWhoLogsInThenSeesTheAccountAndTheWallet() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Logs out before the activity is built, so home starts as a visitor.
    UserSessionHelper.logout(RuntimeEnvironment.getApplication());
    try (ActivityController<HomePageActivityNew> controller = Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      HomePageActivityNew home = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      home.findViewById(R.id.item_main_menu_tv_mine).requestFocus();
      // Waits until the account view shows the not-logged-in string, which confirms the tab was
      // built for a visitor.
      waitFor(() -> {
        TextView view = home.findViewById(R.id.mine_tv_account);
        return view != null && home.getString(R.string.mine_not_logged_in).equals(view.getText().toString()) ? view : null;
      });
      DetailTests.login();
      // Pausing and resuming the activity after login is what the test relies on to have the tab
      // show the new account and wallet.
      controller.pause().resume();
      assertEquals("云豆 35 · 剩余时长 600 分钟", waitForWallet(home).getText().toString());
    } finally {
      backend.stop();
    }
  }

  /** Logs in as the stand-in's user 1001 and focuses home's "个人中心" tab, as the D-pad does. */
  public static ActivityController<HomePageActivityNew> openMineTab() throws Exception {
    // Uses user 1001's mobile number, password and display name from stubs/data/backend.json.
    return openMineTab("13800000001", "pass1234", "星际旅人");
  }

  /** The same for another user of the stand-in, whose name the tab shows. */
  private static ActivityController<HomePageActivityNew> openMineTab(String mobile, String password, String name) throws Exception {
    // Logs in before the activity is built, so home is created with this user's session.
    DetailTests.login(mobile, password);
    ActivityController<HomePageActivityNew> controller = Robolectric.buildActivity(HomePageActivityNew.class).setup();
    HomePageActivityNew home = controller.get();
    shadowOf(Looper.getMainLooper()).idle();
    home.findViewById(R.id.item_main_menu_tv_mine).requestFocus();
    // Waiting for the user's name shows the profile has loaded; the wallet may still fill in
    // later, which is why waitForWallet exists.
    waitFor(() -> {
      TextView view = home.findViewById(R.id.mine_tv_account);
      return view != null && name.equals(view.getText().toString()) ? view : null;
    });
    return controller;
  }

  private static TextView waitForWallet(HomePageActivityNew home) throws InterruptedException {
    return waitFor(() -> {
      TextView view = home.findViewById(R.id.mine_tv_wallet);
      // The view is assumed present because the mine tab is open; an empty text means the wallet
      // reply has not arrived yet.
      return view.getText().length() > 0 ? view : null;
    });
  }
}

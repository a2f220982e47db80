package com.lornelia.cloud.app.home.newhomepage;

import com.lornelia.cloud.base.BaseView;

/**
 * description：主页contract
 */
public class HomePageContractNew {

  /**
   * Package-private. HomePagePresenterNew implements it.
   */
  interface Presenter {
    void refreshToken();
  }

  public interface View extends BaseView {
    /**
     * HomePagePresenterNew only ever passes true here.
     */
    void refreshTokenResult(boolean isSuccess);

    /**
     * The clock text of the side menu.
     */
    void setDateTime(String timeString);
  }
}

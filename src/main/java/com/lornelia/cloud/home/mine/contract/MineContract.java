/*
 * Declares what the Mine tab screen can show and what its presenter can be asked to do. The names
 * pair the two sides: loadBanner with showBanner, checkPackCode with onPackCodeChecked,
 * exchangeRedeemCode with onRedeemCodeExchanged and loadFunctions with showFunctionList.
 */
package com.lornelia.cloud.home.mine.contract;

import com.lornelia.cloud.base.BaseView;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.DailyCheckBeanNew;
import com.lornelia.cloud.bean.MemberDiscountInfo;
import com.lornelia.cloud.bean.MineInfoBean;
import com.lornelia.cloud.bean.MineListInfo;
import com.lornelia.cloud.bean.MineModuleBean;

import java.util.List;

/**
 * Mine tab: header info, member discount, background, pack/redeem codes, banner, daily check-in,
 * feature modules and function list.
 */
public interface MineContract {

    interface View extends BaseView {
        void showMineInfo(MineInfoBean mineInfo);

        void showMemberDiscount(MemberDiscountInfo discountInfo);

        void onMineBackgroundUpdated(String bgPath);

        void onPackCodeChecked(String code);

        void onRedeemCodeExchanged();

        void showBanner(BannerInfo.BannerInfoDetial banner);

        void showDailyCheck(DailyCheckBeanNew dailyCheck);

        void showModules(List<MineModuleBean> modules);

        void showFunctionList(MineListInfo functions);
    }

    interface Presenter {
        void initRequest();

        void onVipStatusLoaded();

        void loadMemberDiscount();

        void updateMineBackground(String bgPath);

        void checkPackCode(String code);

        void exchangeRedeemCode(String code);

        void loadBanner();

        void loadDailyCheck();

        /**
         * Unlike the load calls, this one takes a list from the caller. Its argument has the same
         * element type as showModules.
         */
        void filterModules(List<MineModuleBean> list);

        void loadFunctions();
    }
}

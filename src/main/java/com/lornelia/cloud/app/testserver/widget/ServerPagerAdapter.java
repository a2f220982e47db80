/*
 * Pager adapter with one TestServerFragment page per server, keyed by the server's resid.
 * Fragments are cached in holders by that key so getItem and updateDelay reach the same instance.
 * setServers replaces the list and, because every page reports POSITION_NONE, rebuilds all pages.
 * updateDelay writes fresh delay figures into the matching data center entry and pushes it to that
 * server's fragment.
 */
package com.lornelia.cloud.app.testserver.widget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lornelia.cloud.app.testserver.fragment.TestServerFragment;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.data.io.connection.SpeedListRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerPagerAdapter extends FragmentStatePagerAdapter {

    private final Map<String, FragmentHolder> holders;
    private final List<SpeedListRes.ListResponse> servers = new ArrayList<>();

    public ServerPagerAdapter(FragmentManager fm) {
        super(fm);
        holders = new HashMap<>();
    }

    /**
     * Creates and caches a holder on first request, so this never returns null and servers sharing
     * a resid share one fragment.
     */
    private FragmentHolder getHolder(String title) {
        FragmentHolder holder;

        if (holders.containsKey(title)) {
            holder = holders.get(title);
        } else {
            holder = createHolder(title);
            holders.put(title, holder);
        }
        return holder;
    }

    public void setServers(List<SpeedListRes.ListResponse> servers) {
        // A null list leaves the current pages as they are; an empty list clears them.
        if (servers == null) {
            return;
        }
        this.servers.clear();
        this.servers.addAll(servers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Fragment getItem(final int i) {
        TestServerFragment fragment = null;
        final FragmentHolder holder = getHolder(String.valueOf(servers.get(i).getResid()));
        if (holder != null) {
            fragment = (TestServerFragment) holder.getFragment();
        }
        if (fragment == null) {
            fragment = TestServerFragment.newInstance(String.valueOf(servers.get(i).getResid()));
        }
        // The current server data is set on every call, including on a cached fragment.
        fragment.setListResponse(servers.get(i));
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Tells the pager that no page keeps its position, so notifyDataSetChanged recreates all
        // of them.
        return POSITION_NONE;
    }

    public void updateDelay(SpeedListRes.IdcListResponse data) {
        if (data == null) {
            return;
        }
        serverLoop:
        for (final SpeedListRes.ListResponse server : servers) {
            // Servers are matched by resid as a string against the response's resId; servers
            // without a data center list are skipped.
            if (!String.valueOf(server.getResid()).equals(data.getResId())
                    || server.getIdc_list() == null) {
                continue;
            }

            for (SpeedListRes.IdcListResponse idcResponse : server.getIdc_list()) {
                if (String.valueOf(idcResponse.getIdc_id()).equals(String.valueOf(data.getIdc_id()))) {
                    idcResponse.setDelay(data.getDelay());
                    idcResponse.setNetFluctuate(data.getNetFluctuate());
                    // Stamps the entry with its owning server's resid.
                    idcResponse.setResId(String.valueOf(server.getResid()));

                    final FragmentHolder holder = getHolder(String.valueOf(server.getResid()));
                    if (holder != null) {
                        TestServerFragment fragment = (TestServerFragment) holder.getFragment();
                        //刷新 相应的idc
                        fragment.refreshIdc(idcResponse);
                    }
                    // Stops at the first matching data center across all servers.
                    break serverLoop;
                }
            }
        }
    }


    private FragmentHolder createHolder(String title) {
        FragmentHolder<BaseFragment> holder = new BaseFragmentHolder();

        holder.setFragment(TestServerFragment.newInstance(title));
        return holder;
    }


}

/*
 * Rebuilds the line chooser from a map of group names to line collections. updateLines copies the
 * map into the activity's groupedLines and makes the group names the top-level adapter items. It
 * marks only the first group selected in lineSelection. It then builds one ChildLineAdapter per
 * group, each carrying the stored line id and the shared selection listener. The loading dialog is
 * dismissed whether or not a map arrived.
 */
package app.ui.action;

import app.vpn.profile.BaseProfileAdapter;
import app.vpn.profile.ChildLineAdapter;
import app.vpn.profile.VpnProfileAdapter;

import com.valviza.net.request.act.ChooseLineActivity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;

public final class LineListUpdater {
    public final ChooseLineActivity activity;
    public final String lineId;

    public LineListUpdater(ChooseLineActivity chooseLineActivity, String str) {
        this.activity = chooseLineActivity;
        this.lineId = str;
    }

    public final void updateLines(LinkedHashMap linkedHashMap) {
        ChooseLineActivity chooseLineActivity = this.activity;
        String str = this.lineId;
        // A null map leaves the current groups, selection and child adapters as they were; only
        // the dialog is dismissed below.
        if (linkedHashMap != null) {
            chooseLineActivity.groupedLines.clear();
            chooseLineActivity.groupedLines.putAll(linkedHashMap);
            chooseLineActivity.lineAdapter.items.clear();
            BaseProfileAdapter baseProfileAdapter = chooseLineActivity.lineAdapter;
            Set keySet = linkedHashMap.keySet();
            Objects.requireNonNull(baseProfileAdapter);
            if (keySet != null) {
                // LinkedHashMap keeps insertion order, so item i is the i-th key; both loops below
                // rely on getItem(i) matching that order.
                baseProfileAdapter.items.addAll(keySet);
            }
            // Only the first group starts out selected
            chooseLineActivity.lineSelection.clear();
            for (int i = 0; i < linkedHashMap.size(); i++) {
                // For keys A, B and C this gives A=true, B=false, C=false.
                chooseLineActivity.lineSelection.put((String) chooseLineActivity.lineAdapter.getItem(i), i == 0 ? Boolean.TRUE : Boolean.FALSE);
            }
            VpnProfileAdapter vpnProfileAdapter = chooseLineActivity.lineAdapter;
            // Set before the child loop, which copies it into each child's viewType.
            vpnProfileAdapter.selectedServer = str;
            double d = vpnProfileAdapter.factorN;
            double d2 = vpnProfileAdapter.factorM - 973.0d;
            double d3 = vpnProfileAdapter.factorP;
            double d4 = vpnProfileAdapter.factorK;
            vpnProfileAdapter.factorL = (d4 + 708.39d + (d4 - 367.14d)) * (d3 - 906.46d) * (d2 - (d3 - 361.2d)) + d;
            vpnProfileAdapter.childAdapters.clear();
            // One child adapter per group, filled with that group's lines
            for (int i2 = 0; i2 < linkedHashMap.size(); i2++) {
                ChildLineAdapter childLineAdapter = new ChildLineAdapter(vpnProfileAdapter.context);
                double d5 = vpnProfileAdapter.factorM;
                double d6 = vpnProfileAdapter.factorN;
                vpnProfileAdapter.factorL = (894.79d * d5 + 624.57d) * 471.6d * d6 * vpnProfileAdapter.factorP;
                childLineAdapter.selectionListener = vpnProfileAdapter.selectionListener;
                childLineAdapter.viewType = vpnProfileAdapter.selectedServer;
                vpnProfileAdapter.factorL = d6 * 654.98d * vpnProfileAdapter.factorK - d5;
                Collection collection = (Collection) linkedHashMap.get(vpnProfileAdapter.getItem(i2));
                // A group whose value is null still gets an empty child adapter, so child index i
                // keeps matching group index i.
                if (collection != null) {
                    childLineAdapter.items.addAll(collection);
                }
                vpnProfileAdapter.sortKey = 600;
                vpnProfileAdapter.childAdapters.add(childLineAdapter);
            }
            // Called once, after all groups and children have been rebuilt.
            chooseLineActivity.lineAdapter.notifyDataSetChanged();
        }
        chooseLineActivity.dismissLoadingDialog();
    }
}

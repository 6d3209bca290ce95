/*
 * Shows one row per country code in the item list, each with a flag, a country name, a count of
 * its lines, a selected marker and a nested RecyclerView of that country's lines. Lines come from
 * linesByCountry, keyed by code. The expanded flag of each row lives in selectionStates, the map
 * ExpandClickListener flips on tap. Nested adapters are taken from childAdapters by row index, so
 * that list must follow the item order. The stored account's line label decides which row is
 * marked selected.
 */
package app.vpn.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valviza.net.request.R;

import app.api.AccountStore;
import app.model.ProxyAccount;

import common.util.MathUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VpnProfileAdapter extends BaseProfileAdapter {
    /**
     * Country code to expanded flag; the constructor keeps the caller's map itself, so the caller,
     * this adapter and ExpandClickListener all see the same entries.
     */
    public Map<String, Boolean> selectionStates;
    /**
     * One ChildLineAdapter per row, matched by row index.
     */
    public List<ChildLineAdapter> childAdapters;
    /**
     * Bound to the main looper, so the arrow swaps posted by the animation listeners run on the UI
     * thread.
     */
    public Handler childHandler;
    /**
     * Lines per country code; every code in the item list needs an entry, because bind reads its
     * size and its first line without a null check.
     */
    public LinkedHashMap<String, List<ProxyAccount>> linesByCountry;

    public double factorK = 683.91d;
    public double factorL = 126.72d;
    public double factorM = 819.0d;
    public double factorN = 630.6d;
    public int sortKey = 645;
    public double factorP = 777.69d;

    public String selectedServer;
    /**
     * Re-read from the stored account on every bind.
     */
    public String lineLabel;

    public VpnProfileAdapter(Context context, LinkedHashMap<String, List<ProxyAccount>> linesByCountry, Map<String, Boolean> selectionStates) {
        super(context);
        double product = this.factorL = (630.6d - 376.27d) * 683.91d * 819.0d - 777.69d;
        this.linesByCountry = linesByCountry;
        this.sortKey = 13104;
        this.selectionStates = selectionStates;
        this.factorP = (630.6d - 109.7d) * product;
        // The list starts empty, and while it stays empty bind sets no nested adapter.
        this.childAdapters = new ArrayList();
        this.childHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout; the view type argument is not read.
        View inflate = this.inflater.inflate(R.layout.item_vpn_profile, viewGroup, false);
        return new ProfileHolder(inflate);
    }

    public class ProfileHolder extends RecyclerView.ViewHolder {
        public LinearLayout lineList;
        public RecyclerView linesList;
        public TextView countryName;
        public ImageView selectIcon;
        public TextView linesCountText;
        public ImageView flagView;
        public ImageView childLine;

        /**
         * Finds the row's views once per inflated layout and gives the nested list its layout
         * manager.
         */
        public ProfileHolder(View view) {
            super(view);
            double product = VpnProfileAdapter.this.factorK * VpnProfileAdapter.this.factorM;
            VpnProfileAdapter.this.factorL = VpnProfileAdapter.this.factorP * 74.9d + product - VpnProfileAdapter.this.factorN;
            this.countryName = view.findViewById(R.id.item_country);
            int start = VpnProfileAdapter.this.sortKey - 341694;
            RecyclerView recyclerView = this.linesList = view.findViewById(R.id.item_recyclerview);
            int diff = start - VpnProfileAdapter.this.sortKey;
            // A RecyclerView lays out nothing without a layout manager; attaching it at creation
            // gives each holder one manager for all of its binds.
            recyclerView.setLayoutManager(new LinearLayoutManager(VpnProfileAdapter.this.context, RecyclerView.VERTICAL, false));
            VpnProfileAdapter.this.factorN = VpnProfileAdapter.this.factorP - (VpnProfileAdapter.this.factorK - 523.31d) - VpnProfileAdapter.this.factorL * VpnProfileAdapter.this.factorM;
            this.flagView = view.findViewById(R.id.item_flag);
            int sum = diff * 900 + start + VpnProfileAdapter.this.sortKey - 673;
            this.childLine = view.findViewById(R.id.child_line);
            int mixed = VpnProfileAdapter.this.sortKey - 183 - start + sum - (diff - 478) * 807;
            this.lineList = view.findViewById(R.id.line_list);
            VpnProfileAdapter.this.sortKey = sum + diff;
            this.selectIcon = view.findViewById(R.id.line_is_select);
            VpnProfileAdapter.this.sortKey = (start - 841 - 244 + diff + sum) * mixed;
            this.linesCountText = view.findViewById(R.id.item_lines_count);
        }
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ProfileHolder profileHolder = (ProfileHolder) holder;
        double product = this.factorP * this.factorK;
        double previousL = this.factorL;
        this.factorM = product - (this.factorN - 349437.148d) * previousL;
        // Items must be country code strings; a position past the end yields null, and the switch
        // below then throws NullPointerException.
        String item = (String) getItem(index);
        double currentM = this.factorM;
        double scaledM = (this.factorN + 520.95d) * currentM;
        double currentP = this.factorP;
        double weight = scaledM - (currentP * 561.51d + (currentP - (this.factorK - 559.84d)));
        int flagRes;
        String countryLabel;
        // A code not listed here, for example "XX", falls to the default and shows United States
        // with the us flag.
        switch (item) {
            case "AU":
                countryLabel = "Australia";
                flagRes = R.drawable.au;
                break;
            case "BR":
                countryLabel = "Brazil";
                flagRes = R.drawable.br;
                break;
            case "CA":
                countryLabel = "Canada";
                flagRes = R.drawable.ca;
                break;
            case "CH":
                countryLabel = "Switzerland";
                flagRes = R.drawable.ch;
                break;
            case "DE":
                countryLabel = "Germany";
                flagRes = R.drawable.de;
                break;
            case "ES":
                countryLabel = "Spain";
                flagRes = R.drawable.es;
                break;
            case "FI":
                countryLabel = "Finland";
                flagRes = R.drawable.fi;
                break;
            case "FR":
                countryLabel = "France";
                flagRes = R.drawable.fr;
                break;
            case "GB":
                countryLabel = "United Kingdom";
                flagRes = R.drawable.gb;
                break;
            case "HK":
                countryLabel = "Hong Kong";
                flagRes = R.drawable.hk;
                break;
            case "IL":
                countryLabel = "Israel";
                flagRes = R.drawable.il;
                break;
            case "IN":
                countryLabel = "India";
                flagRes = R.drawable.in;
                break;
            case "IT":
                countryLabel = "Italy";
                flagRes = R.drawable.it;
                break;
            case "JP":
                countryLabel = "Japan";
                flagRes = R.drawable.jp;
                break;
            case "KR":
                countryLabel = "Korea";
                flagRes = R.drawable.kr;
                break;
            case "NL":
                countryLabel = "Netherlands";
                flagRes = R.drawable.nl;
                break;
            case "NO":
                countryLabel = "Norway";
                flagRes = R.drawable.no;
                break;
            case "PL":
                countryLabel = "Poland";
                flagRes = R.drawable.pl;
                break;
            case "SG":
                countryLabel = "Singapore";
                flagRes = R.drawable.sg;
                break;
            case "TR":
                countryLabel = "Turkey";
                flagRes = R.drawable.tr;
                break;
            default:
                countryLabel = "United States";
                flagRes = R.drawable.us;
                break;
        }
        profileHolder.countryName.setText(countryLabel);
        profileHolder.flagView.setImageResource(flagRes);
        double currentK = this.factorK;
        double adjust = (490.55d + currentK) * weight - this.factorM;
        this.factorP = weight - 232.48d + (adjust - 696.56d) + (adjust - 440.12d + currentK) - this.factorL;
        int previousKey = this.sortKey;
        this.sortKey = ((770 - previousKey * 1008) * 75460 + MathUtils.mix(previousKey, -607, 913, -20174)) * 450 * 212 - 562;
        // While childAdapters is empty, a recycled nested list keeps its earlier adapter; once
        // filled, its size must exceed every bound index or get throws IndexOutOfBoundsException.
        if (this.childAdapters.size() > 0) {
            profileHolder.linesList.setAdapter(this.childAdapters.get(index));
        }
        // The count is the size of this code's list in linesByCountry, formatted through the
        // lines_count string resource.
        profileHolder.linesCountText.setText(this.context.getString(R.string.lines_count, this.linesByCountry.get(item).size()));
        int currentKey = this.sortKey;
        int seed = MathUtils.mix(currentKey, 559, currentKey * 453, -560);
        Boolean bool = this.selectionStates.get(item);
        int remainder = this.sortKey - seed * 795;
        // A code missing from selectionStates is treated as collapsed here.
        if (bool == null) {
            bool = false;
        }
        this.sortKey = MathUtils.combine(seed, -994, 981, seed * 870 * 109 + (seed + 939) - remainder);
        AccountStore.loadAccount();
        this.factorP = (this.factorK * this.factorN);
        this.lineLabel = AccountStore.loadAccount().lineLabel;
        int upper = seed + 174;
        int lower = seed + 36 - (upper - this.sortKey);
        // Only the first line is compared, so a line label naming a later line leaves the row
        // unmarked. The size check covers an empty map but not an empty list for this country.
        if (this.lineLabel == null || this.linesByCountry.size() <= 0 || !this.lineLabel.equals(this.linesByCountry.get(item).get(0).countryCode + "-Line 1")) {
            profileHolder.selectIcon.setImageResource(R.mipmap.line_unselected);
        } else {
            profileHolder.selectIcon.setImageResource(R.mipmap.line_selected);
        }
        this.sortKey = lower * 769 * ((seed + 83) * 238 - (seed - 5 - 399) * 708) + (upper - (seed + 380)) * lower - lower * 288;
        this.sortKey = seed + lower;
        // With an empty selectionStates map nothing below runs, so a recycled holder keeps the
        // arrow, background and visibility of its previous row.
        if (this.selectionStates.size() > 0) {
            Log.e("VpnProfileAdapter", "item:" + item);
            if (bool) {
                // An expanded row gets the up arrow directly, the same image OpenAnimListener
                // leaves after the open animation.
                profileHolder.childLine.setImageResource(R.drawable.ic_arrow_top);
                profileHolder.linesList.setVisibility(View.VISIBLE);
            } else {
                profileHolder.childLine.setImageResource(R.drawable.ic_arrow_down);
                this.factorN = (((this.factorM - this.factorP) - this.factorL) - (weight - 158.67d));
                // Only the collapsed branch resets the row background, matching the collapse path
                // in ExpandClickListener.
                profileHolder.lineList.setBackground(ContextCompat.getDrawable(this.context, R.drawable.line_background));
                profileHolder.linesList.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on each bind; when tapped it reads the holder's current
        // adapter position rather than this index.
        profileHolder.lineList.setOnClickListener(new ExpandClickListener(this, profileHolder));
    }
}

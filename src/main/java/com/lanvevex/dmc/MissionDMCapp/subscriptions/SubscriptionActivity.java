/*
 * Shows the packages the user has bought. onCreate sets up the screen and, only when a network is
 * available, shows the loader and sends one uncached GET to the subscriptions endpoint. The
 * success callback parses the reply into PackageItem objects and hands them to a private adapter
 * that fills one package row per item. The error callback hides the loader and lets the error show
 * its own toast, and neither callback retries.
 */
package com.lanvevex.dmc.MissionDMCapp.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.data.PackageItem;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Loader;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the packages the user has bought, in the package list's layouts. An empty reply leaves
 * the list empty.
 */
public class SubscriptionActivity extends BaseActivity {

    private static final String TAG = SubscriptionActivity.class.getName();

    private RecyclerView rcv_package_list;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, because the network check below and both callbacks use it.
        utils = new Utils(this);
        setContentView(R.layout.activity_package);
        // The layout's header is filled from this title on the next line, so the window title and
        // the header read the same.
        setTitle("My subscriptions");
        ((TextView) findViewById(R.id.tv_header)).setText(getTitle());

        rcv_package_list = findViewById(R.id.rcv_package_list);
        rcv_package_list.setLayoutManager(new LinearLayoutManager(this));

        if (utils.isNetworkAvailable()) {
            Loader.showLoader(this);
            getSubscriptions();
        } else {
            // When offline, nothing is requested and no adapter is set, so the list stays blank
            // behind the toast.
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }
    }

    private void getSubscriptions() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                // The loader is hidden before parsing, so a reply that fails to parse cannot leave
                // the dialog on screen.
                Loader.hideLoader();
                utils.printLog(TAG, response);
                try {
                    // The TypeToken keeps the element type that erasure would otherwise drop, and
                    // the reply has to be a JSON array.
                    List<PackageItem> items = new Gson().fromJson(response, new TypeToken<List<PackageItem>>() {}.getType());
                    // fromJson gives null for an empty reply, and that becomes an empty list here
                    // so getItemCount never reads null.
                    rcv_package_list.setAdapter(new SubscriptionAdapter(items != null ? items : new ArrayList<PackageItem>()));
                } catch (JsonSyntaxException e) {
                    // A malformed reply is only printed: no adapter is set and the user sees no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                Loader.hideLoader();
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };

        // Not cached, like the profile screen it is opened from: a package just bought must show.
        new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.subscriptions())
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    private static class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

        private final List<PackageItem> items;

        SubscriptionAdapter(List<PackageItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position runs from 0 to items.size() - 1, as reported by getItemCount.
            PackageItem item = items.get(position);
            // Glide replaces any load still pending on a recycled row's image view, so an old icon
            // does not land on a new row.
            Glide.with(holder.itemView.getContext()).load(item.getIcon()).into(holder.imgv_package_icon);
            holder.tv_package_title.setText(item.getName());
            holder.tv_subscribe_short_message.setText(item.getShortDescription());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgv_package_icon;
            TextView tv_package_title;
            TextView tv_subscribe_short_message;

            ViewHolder(@NonNull View itemView) {
                // Views are looked up once per inflated row and reused on every later bind.
                super(itemView);
                imgv_package_icon = itemView.findViewById(R.id.imgv_package_icon);
                tv_package_title = itemView.findViewById(R.id.tv_package_title);
                tv_subscribe_short_message = itemView.findViewById(R.id.tv_subscribe_short_message);
            }
        }
    }
}

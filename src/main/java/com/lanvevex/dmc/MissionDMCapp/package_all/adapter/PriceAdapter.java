/*
 * Lists the price options of one package and runs the purchase of one of them. Each row shows the
 * duration, the original price struck through, the sale price and a points price. Its Buy button
 * calls the OnClickListItem set in onBindViewHolder, which passes that option's discount price and
 * ids to buyWithMoney. buyWithMoney sends users without a stored auth token to login; otherwise it
 * fills the payment library's models and starts the payment. A successful transaction with risk
 * level "0" is then reported to the server by subscribeNow, which shows the server's message and
 * returns to home.
 */
package com.lanvevex.dmc.MissionDMCapp.package_all.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.OnClickListItem;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.package_all.model.PackagePrice;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Session;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sslcommerz.library.payment.Classes.PayUsingSSLCommerz;
import com.sslcommerz.library.payment.Listener.OnPaymentResultListener;
import com.sslcommerz.library.payment.Util.JsonModel.TransactionInfo;
import com.sslcommerz.library.payment.Util.Model.AdditionalFieldModel;
import com.sslcommerz.library.payment.Util.Model.CustomerFieldModel;
import com.sslcommerz.library.payment.Util.Model.MandatoryFieldModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {

    /**
     * Holds the last bound position. On the next bind a lower position plays playlist_item_in,
     * otherwise playlist_item_out, as in PackageAdapter.
     */
    private int lastCreatedItemViewPosition = 0;

    private Context context;
    private ArrayList<PackagePrice> data;
    Utils utils;

    public PriceAdapter(Context context, ArrayList<PackagePrice> data) {
        this.context = context;
        this.data = data;
        utils = new Utils(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_package_price, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.playlist_item_out));
        }
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        PackagePrice packagePrice = data.get(position);

        // The duration is the time span followed by a unit label, and the prices carry the taka
        // sign.
        holder.tvDuration.setText(packagePrice.getTimeSpan() + " মাস");
        holder.tvOriginalPrice.setText("৳" + packagePrice.getPrice());
        // OR-ing the strike-through flag keeps the view's existing paint flags while crossing out
        // the original price.
        holder.tvOriginalPrice.setPaintFlags(holder.tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Falls back to the original price when there is no discount: price 500 with a null
        // discount shows 500 in both fields.
        holder.tvSalePrice.setText("৳" + (packagePrice.getDiscountPrice() == null ? packagePrice.getPrice() : packagePrice.getDiscountPrice()));
        holder.tvPoints.setText("Buy with " + packagePrice.getPointPrice() + " points");
        // The callback's position comes from getAdapterPosition at click time, so it reads the
        // option now in that row rather than the one bound here.
        holder.setOnClickListItem(new OnClickListItem() {
            @Override
            public void onClick(View v, int position) {
                PackagePrice packagePrice = data.get(position);
                // The discount price is passed as the amount, and both ids are turned into strings
                // for the payment's extra fields.
                buyWithMoney(packagePrice.getDiscountPrice(), packagePrice.getPackageId() + "", packagePrice.getId() + "");
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, which the details screen produces when the response has no pricings, yields
        // zero rows.
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDuration;
        TextView tvPoints;
        TextView tvSalePrice;
        TextView tvOriginalPrice;
        Button btnBuy;

        /**
         * Set on every bind; the button listener installed in the constructor forwards clicks to
         * whichever callback is current.
         */
        OnClickListItem onClickListItem;

        public void setOnClickListItem(OnClickListItem onClickListItem) {
            this.onClickListItem = onClickListItem;
        }

        public ViewHolder(View itemView) {
            super(itemView);

            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvPoints = itemView.findViewById(R.id.tv_points);
            tvSalePrice = itemView.findViewById(R.id.tv_sale_price);
            tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
            btnBuy = itemView.findViewById(R.id.btn_buy);

            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListItem.onClick(v, getAdapterPosition());
                }
            });

        }
    }

    /**
     * taka is the amount charged; packageId and pricingId travel with the payment, and pricingId
     * is parsed back to an int for the subscription call.
     */
    private void buyWithMoney(String taka,String packageId, String pricingId) {

        PreferenceData preferenceData = new PreferenceData(context);

        // An empty stored auth token means no user is logged in, so the user is sent to the login
        // screen and no payment starts.
        if (!preferenceData.getStringValue("USER_AUTH_TOKEN").equals("")) {
            // A random UUID identifies the transaction to the payment library and is sent again to
            // the server in subscribeNow, so both records share the same id.
            String transactionId = UUID.randomUUID().toString();
            // The amount goes in as the taka string unchanged, with BDT as the currency.
            final MandatoryFieldModel mandatoryFieldModel = new MandatoryFieldModel("YOUR_STORE_ID",
                    "YOUR_STORE_PASSWORD", taka, transactionId, "BDT", "LIVE", "bank_list");

            // Name, email and phone come from preferences; the address fields are fixed text.
            final CustomerFieldModel customerFieldModel = new CustomerFieldModel(
                    preferenceData.getStringValue("USER_NAME"),
                    preferenceData.getStringValue("USER_EMAIL"),
                    "Address 1",
                    "Address 2",
                    "City",
                    "State",
                    "Post Code",
                    "Country",
                    preferenceData.getStringValue("USER_PHONE"),
                    "Fax"
            );

            // Value A carries the user id, B the package id and C the pricing id along with the
            // transaction.
            AdditionalFieldModel additionalFieldModel = new AdditionalFieldModel();
            additionalFieldModel.setValueA(preferenceData.getLongValue("USER_ID") + "");
            additionalFieldModel.setValueB(packageId);
            additionalFieldModel.setValueC(pricingId);

            PayUsingSSLCommerz.getInstance().setData(context, mandatoryFieldModel, customerFieldModel, null, additionalFieldModel, new OnPaymentResultListener() {

                public void transactionSuccess(TransactionInfo transactionInfo) {

                    // Only risk level "0" leads to a subscription. Any other level is logged with
                    // its risk title, and no server call or toast follows.
                    if (transactionInfo.getRiskLevel().equals("0")) {
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        // The whole transaction info is serialized as pretty-printed JSON and sent
                        // as the transaction payload.
                        String ts = gson.toJson(transactionInfo);
                        Timber.d("Transaction Successfully completed " + ts);
                        // Reports status 1 with an empty error message; the amount is the taka
                        // string parsed as an int, so "450" becomes 450.
                        subscribeNow(Integer.parseInt(pricingId), new Utils().getDeviceInfo(), transactionId,1,Integer.parseInt(taka),"",ts);
                    } else {
                        Timber.d("Transaction in risk. Risk Title : %s",
                                transactionInfo.getRiskTitle());
                    }

                }

                public void transactionFail(TransactionInfo transactionInfo) {
                    Timber.e("Transaction Fail");
                    // A failed transaction only shows a short toast; nothing is sent to the
                    // server.
                    Toast.makeText(context, "Transaction failed", Toast.LENGTH_SHORT).show();
                }

                public void error(int errorCode) {
                    // Error codes are only logged, and codes not listed here are ignored; the user
                    // sees no message for any of them.
                    switch (errorCode) {
                        case 1010:
                            Timber.e("Internet Connection Error");
                            break;
                        case 1011:
                            Timber.e("Data Parsing Error");
                            break;
                        case 1012:
                            Timber.e("User Input Error");
                            break;
                        case 1013:
                            Timber.e("User Cancel The Transaction");
                            break;
                        case 2012:
                            Timber.e("Server Error");
                            break;
                        case 2013:
                            Timber.e("Network Error");
                            break;
                        default: {
                            break;
                        }
                    }

                }
            });

        } else {
            Session.goToLogin(context);
        }
    }

    /**
     * Posts the purchase record as form parameters. Each value is joined to an empty string, so a
     * null argument is sent as the text "null".
     */
    public void subscribeNow(int packagePricingId, String deviceInfo, String transactionId, int transactionStatus, int amountPaid, String transactionErrorMessage, String transactionPayload) {

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Shows the server's message, or an empty string when the key is absent, then
                    // goes to the home screen.
                    utils.showToastLong(jObj.optString("message"));
                    Session.goToHome(context);
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged, and the user stays on the
                    // details screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // Server or network errors reach the user only through the error's own toast.
                error.toastCustomMessage();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("package_pricing_id", "" + packagePricingId);
        params.put("device_info", "" + deviceInfo);
        params.put("transaction_id", "" + transactionId);
        params.put("transaction_status", "" + transactionStatus);
        params.put("amount_paid", "" + amountPaid);
        params.put("transaction_error_message", "" + transactionErrorMessage);
        params.put("transaction_payload", "" + transactionPayload);

        // The cache is cleared on success, so later requests fetch fresh data.
        NetRequestManager netRequestManager = new NetRequestManager.Builder(context)
                .setEndPoint(ApiWrapper.submitSubscribe())
                .setParam(params)
                .setOnResponse(onResponse).clearCacheOnSuccess(true).build();
        netRequestManager.post();


    }
}

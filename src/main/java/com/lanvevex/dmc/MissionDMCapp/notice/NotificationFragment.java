/*
 * Shows the notifications list, reusing NoticeAdapter and the Notice model. Once the host activity
 * is created it finds the list and its empty-state text, attaches the adapter and, if the network
 * is available, shows a cancelable loader and sends a GET to the notifications endpoint. On
 * success the callback hides the loader, turns each JSON object in the array into a Notice
 * appended to noticeList, then shows either the list or the empty-state text. On error it hides
 * the loader, logs, and shows the error's toast.
 */
package com.lanvevex.dmc.MissionDMCapp.notice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment {

  /**
   * Log lines from this fragment carry NoticeFragment's class name as their tag.
   */
  private static final String TAG =  NoticeFragment.class.getName();

  private RecyclerView rcv_notification;
  private TextView tv_not_data_found;
  private NoticeAdapter adapter;
  private PreferenceData preferenceData;
  private Utils utils;

  private Dialog loaderDialog = null;
  /**
   * Parsed entries are appended here, and the adapter is given this same instance.
   */
  private List<Notice> noticeList = new ArrayList<>();


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_notification, container, false);
  }


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Both views are found through the activity's view tree, so they must be present there once
    // this fragment's layout is attached.
    rcv_notification = getActivity().findViewById(R.id.rcv_notification);
    tv_not_data_found = getActivity().findViewById(R.id.tv_not_data_found);
    preferenceData = new PreferenceData(getActivity());
    utils = new Utils(getActivity());


    rcv_notification.setLayoutManager(new LinearLayoutManager(getActivity()));


    adapter = new NoticeAdapter(getContext());
    rcv_notification.setAdapter(adapter);

    // Without a network no request is made. Both views keep the visibility they have in the
    // layout.
    if (utils.isNetworkAvailable()){
      showLoader();
      getNotificationData();
    }else {
      utils.showToastLong(getString(R.string.connect_to_internet_first));
    }


  }



  /**
   * getNotificationData() fetches the notifications and shows them in the list
   */
  private void getNotificationData() {
    // Each callback path dismisses the loader before anything else, so a parse failure still
    // closes it.
    NetRequestManager.OnResponse callback = new NetRequestManager.OnResponse() {
      @Override
      public void onSuccess(String response) {
        utils.printLog(TAG, response);

        hideLoader();

        try {

          JsonParser parser = new JsonParser();
          // A body whose top level is not an array throws IllegalStateException here. The catch
          // below absorbs it, and the views are left untouched.
          JsonArray jsonArray = parser.parse(response).getAsJsonArray();

          // The visibility switch sits inside this check, so an empty array leaves both the list
          // and the empty-state text as the layout set them.
          if (jsonArray!=null && jsonArray.size()>0){
          for (int i=0; i<jsonArray.size(); i++){

            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

            if (jsonObject!=null){

              // Each key but the image must exist and be non-null. Otherwise the loop stops at that
              // element and neither view is toggled. A missing or null image gives a notification
              // without one.
              Notice notice = new Notice(jsonObject.get("description").getAsString(), jsonObject.get("id").getAsInt(),
                  jsonObject.get("title").getAsString(), jsonObject.get("created_at").getAsString(),
                  Utils.optString(jsonObject, "image"));

                noticeList.add(notice);

            }
          }


            // With entries present, the list is shown and the "no data" text is hidden. Otherwise
            // the text is shown and the list is hidden.
            if (noticeList!=null && noticeList.size() >0){
              adapter.updateData(noticeList);
              tv_not_data_found.setVisibility(View.GONE);
              rcv_notification.setVisibility(View.VISIBLE);
            }else {
              tv_not_data_found.setVisibility(View.VISIBLE);
              rcv_notification.setVisibility(View.GONE);
            }

          }

        } catch (Exception e) {
          // Failures are only printed, and no message reaches the user.
          e.printStackTrace();
        }
      }

      @Override
      public void onError(NetRequestManager.Error error) {
        hideLoader();
        utils.printLog(TAG, ""+error.getMessage());
        error.toastCustomMessage();
      }
    };
    // get() sends the request after the callback is attached, and results return only through that
    // callback.
    new NetRequestManager.Builder(getContext(), true).setEndPoint(ApiWrapper.notifications()).setOnResponse(callback)
        .build().get();
  }

  /**
   * showLoader() shows the loading dialog
   */
  private void showLoader() {
    // Each call creates a fresh dialog and stores it. hideLoader dismisses only the dialog stored
    // last.
    loaderDialog = new Dialog(getActivity());
    loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    View viewLoader = getLayoutInflater().inflate(R.layout.loader_layout, null);
    loaderDialog.setContentView(viewLoader);
    loaderDialog.setCancelable(true);
    loaderDialog.show();
  }

  /**
   * hideLoader() dismisses the loading dialog if it is showing
   */
  private void hideLoader() {
    // Guards against a hideLoader call with no dialog yet, and against one the user already
    // cancelled.
    if (loaderDialog!=null && loaderDialog.isShowing()){
      loaderDialog.dismiss();
    }
  }

}

/*
 * Shows the notices list. Once the host activity is created it finds the RecyclerView, attaches a
 * NoticeAdapter and, if the network is available, shows a cancelable loading dialog and sends a
 * GET to the notices endpoint. On success the callback dismisses the dialog, parses the body as a
 * JSON array, appends one Notice per object to noticeList and hands that list to the adapter. On
 * error it dismisses the dialog, logs the message and shows the error's toast. Without a network
 * only a toast appears and the list stays empty.
 */
package com.lanvevex.dmc.MissionDMCapp.notice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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

public class NoticeFragment extends Fragment {

  private static final String TAG =  NoticeFragment.class.getName();

  private RecyclerView rcv_notice;
  private NoticeAdapter adapter;
  private PreferenceData preferenceData;
  private Utils utils;

  private Dialog loaderDialog = null;
  /**
   * Parsed notices are appended here, and this same instance is handed to the adapter, which reads
   * it directly.
   */
  private List<Notice> noticeList = new ArrayList<>();


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_notice, container, false);
  }


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The lookup goes through the activity's view tree. It finds the list because this fragment's
    // layout is attached there by the time onActivityCreated runs.
    rcv_notice = getActivity().findViewById(R.id.rcv_notice);
    preferenceData = new PreferenceData(getActivity());
    utils = new Utils(getActivity());


    rcv_notice.setLayoutManager(new LinearLayoutManager(getActivity()));


    adapter = new NoticeAdapter(getContext());
    rcv_notice.setAdapter(adapter);

    // The loader is shown before the request is sent, so either callback has a dialog to dismiss.
    if (utils.isNetworkAvailable()){
      showLoader();
      getNoticeData();
    }else {
      utils.showToastLong(getString(R.string.connect_to_internet_first));
    }


  }



  /**
   * getNoticeData() fetches the notices and shows them in the list
   */
  private void getNoticeData() {
    // Both callback paths call hideLoader first, so the dialog closes whether the request succeeds
    // or fails.
    NetRequestManager.OnResponse callback = new NetRequestManager.OnResponse() {
      @Override
      public void onSuccess(String response) {
        utils.printLog(TAG, response);

        hideLoader();

        try {

          JsonParser parser = new JsonParser();
          // Gson throws IllegalStateException when the top-level value is not an array. The catch
          // below absorbs it, and the adapter keeps its previous contents.
          JsonArray jsonArray = parser.parse(response).getAsJsonArray();

          // An empty array skips the adapter update, so the list keeps what it showed before.
          if (jsonArray!=null && jsonArray.size()>0){
          for (int i=0; i<jsonArray.size(); i++){

            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

            if (jsonObject!=null){

              // The other four keys must be present and non-null. A missing or null value throws,
              // which ends the loop at that element, and the adapter is not updated. A missing or
              // null image gives a notice without one, which the adapter shows without its picture.
              Notice notice = new Notice(jsonObject.get("description").getAsString(), jsonObject.get("id").getAsInt(),
                  jsonObject.get("title").getAsString(), jsonObject.get("created_at").getAsString(),
                  Utils.optString(jsonObject, "image"));

                noticeList.add(notice);

            }
          }


            if (noticeList!=null && noticeList.size() >0){
              adapter.updateData(noticeList);
            }

          }

        } catch (Exception e) {
          // Parsing failures are only printed. The loader is already hidden, and the user sees no
          // message.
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
    // The callback is attached before get() sends the request, and the response arrives only
    // through it.
    new NetRequestManager.Builder(getContext(), true).setEndPoint(ApiWrapper.notices()).setOnResponse(callback).build()
        .get();
  }

  /**
   * showLoader() shows the loading dialog
   */
  private void showLoader() {
    // A new dialog is created on each call, and hideLoader dismisses only the one stored last.
    // Because it is cancelable, the user can close it before a response arrives.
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
    // The null check covers a hideLoader call before any showLoader. isShowing covers a dialog the
    // user has already cancelled.
    if (loaderDialog!=null && loaderDialog.isShowing()){
      loaderDialog.dismiss();
    }
  }

}

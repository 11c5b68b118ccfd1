/*
 * Shows the signed-in user's picture gallery in a grid and lets the user view, delete and add
 * pictures. The list comes from a POST that carries user_id and ticket read from PrefUtils. A
 * successful reply becomes a Message with arg1 0 for mHandler, which stores the list and builds
 * the adapter, so list and adapter stay null until that first reply arrives. Tapping a picture
 * opens PhotoViewer, a long press reveals its delete button, and the title bar's right text opens
 * a sheet for camera or gallery upload. mHandler is also published through a static application
 * field, so a Message with arg1 1 triggers a reload.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.PersinalPicsAdapter;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.domain.PersonalStyleaObtainBean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.personalpics.NewTestPicActivity;
import com.velritix.linghangeducation.personalpics.UpLoadPics;
import com.velritix.linghangeducation.utils.ActionSheetDialog;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalInfoActivity extends Activity {
    /**
     * Request code for the camera intent; request code 0 is used for PhotoViewer and is handled
     * separately in onActivityResult.
     */
    private static final int PHOTO_CARMERA = 1;
    /**
     * Destination file for the current camera shot; set in startCamera and read when the camera
     * result returns. It is kept in the saved state, as this screen may be recreated while the
     * camera is in front.
     */
    private File tempFile;
    private Uri uri;
    private GridView gv_userimgs;
    private PersinalPicsAdapter adapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions optioncTruck;
    private String user_id;
    private String ticket;
    private TextView titleRight;
    private ProgressDialog dialog;
    private Context context = this;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Every progress dialog opened by getDataFromNet is kept here so either callback can dismiss
     * all of them, including dialogs left by earlier overlapping requests.
     */
    private List<ProgressDialog> dialogLists = new ArrayList<>();
    /**
     * Static because the static parseJson needs it.
     */
    static Gson gson = new Gson();
    /**
     * Gallery entries from the server, shared by the adapter, the click handlers and delPic; null
     * until mHandler receives arg1 0.
     */
    private ArrayList<PersonalStyleaObtainBean.personalstyleinfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        if (savedInstanceState != null) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        }
        imageLoader = ImageLoader.getInstance();
        LinghangeducationApplication mApplication = new LinghangeducationApplication();
        // Exposes this activity's handler through a static field of the application class; sending
        // it a Message with arg1 1 reloads the grid.
        LinghangeducationApplication.mHandler = mHandler;
        optioncTruck = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();
        // Both fall back to an empty string when nothing was stored, and that value is sent to the
        // server unchanged.
        user_id = PrefUtils.getUserInfo(context,"user_id","");
        ticket = PrefUtils.getUserInfo(context,"ticket","");
        initTitle();
        initView();
        // The request is asynchronous; the grid listeners read list only when an item is tapped,
        // and items exist only after mHandler has set the adapter.
        initData(user_id,ticket,mHandler);
        initListener(user_id,ticket);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    private void initData(String user_id, String ticket, Handler mHandler) {
        getDataFromNet(user_id, ticket, mHandler);
    }

    private void initView() {
        gv_userimgs = (GridView) findViewById(R.id.gv_userimgs);
    }

    private void initListener(final String user_id, final String ticket) {
        gv_userimgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Request code 0 makes onActivityResult hide every delete button when the viewer
                // closes.
                Intent intent = new Intent(PersonalInfoActivity.this,PhotoViewer.class);
                intent.putExtra("url", list.get(position).pics_big_url);
                startActivityForResult(intent, 0);
            }
        });
        // Long press reveals the delete button of the pressed picture
        gv_userimgs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The button belongs to the pressed item's view; each long press sets a new click
                // listener so it captures the current position.
                final Button btn_shanchu = (Button) view.findViewById(R.id.btn_shanchu);
                btn_shanchu.setVisibility(View.VISIBLE);
                btn_shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is hidden at once, but list and the grid change only when
                        // delPic's reply arrives.
                        delPic(user_id,ticket,list.get(position).picsid,position);
                        btn_shanchu.setVisibility(View.GONE);
                    }
                });
                // Returning true consumes the long press so the normal item click does not fire as
                // well.
                return true;
            }
        });


    }
    public void getDataFromNet( String user_id, String ticket, final Handler mHandler) {
        // ProgressDialog.show already displays the dialog, so it is never null here; cancelling it
        // only closes it and leaves the request running.
        dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();

            }
        });
        if (null!=dialog) {
            dialogLists.add(dialog);
        }
        RequestParams params =new RequestParams();
        // The data parameter is a JSON string built by concatenation; for user_id 12 and ticket ab
        // it is {"user_id":"12","ticket":"ab"}.
        params.addBodyParameter("data","{\"user_id\":\""+user_id+"\",\"ticket\":\""+ticket+"\"}");

        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.USERPICSLIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(context,"网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
                for (int i = 0; i < dialogLists.size(); i++) {
                    dialogLists.get(i).dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Code and message are read first through a generic reply bean; only code "0" goes
                // on to the full parse, and any other code shows the server's message.
                ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
                String code =mResponseInfo.code;
                String message = mResponseInfo.message;
                if("0".equals(code)){
                    parseJson(responseInfo.result, mHandler);
                }else{
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                // Dialogs are dismissed after either branch, so a non-zero code still clears the
                // spinner.
                for (int i = 0; i < dialogLists.size(); i++) {
                    dialogLists.get(i).dismiss();
                }
            }
        });
    }
    /**
     * Turns a successful reply into a Message with arg1 0 whose obj is the data list; list is only
     * assigned in mHandler, which runs on the main thread because it was created there.
     */
    public static void parseJson(String json, Handler mHandler) {
        PersonalStyleaObtainBean personalStyleaObtainBean = gson.fromJson(json, PersonalStyleaObtainBean.class);
        Message msg = new Message();
        msg.arg1 = 0;
        msg.obj= personalStyleaObtainBean.data;
        mHandler.sendMessage(msg);
    }

    /**
     * Asks the server to delete one picture; position is the grid index captured at the long press
     * and is used to drop the same entry from list on success.
     */
    public void delPic(String user_id, String ticket,String picsid,final int position) {

        RequestParams params = new RequestParams();
        // Same concatenated JSON as the list request with picsid added, e.g.
        // {"user_id":"12","ticket":"ab","picsid":"5"}.
        params.addBodyParameter("data","{\"user_id\":\""+user_id+"\",\"ticket\":\""+ticket+"\",\"picsid\":\""+picsid+"\"}");
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.DELUSERPICSLIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(context,"网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
                String code =mResponseInfo.code;
                String message = mResponseInfo.message;
                if("0".equals(code)){
                    // The entry is removed only after the server confirms with code "0".
                    list.remove(position);
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
                // Called after both outcomes so the grid redraws; on a non-zero code the data is
                // unchanged.
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.titleMiddle);
        title.setText("个人风采");
        Button go_back = (Button) findViewById(R.id.titleLeft);
        go_back.setVisibility(View.VISIBLE);
        titleRight = (TextView) findViewById(R.id.titleRight);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("拍照");
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first sheet entry takes a photo with the camera and the second opens
                // NewTestPicActivity to choose from the gallery; the later
                // setCanceledOnTouchOutside(true) overrides the earlier false.
                new ActionSheetDialog(PersonalInfoActivity.this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startCamera();
                                    }
                                })
                        .addSheetItem("相册上传", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startPick();
                                    }
                                })
                        .setCanceledOnTouchOutside(true).show();


            }
        });
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void startCamera() {
        // The file name comes from the current time, so each shot gets its own file in the
        // external storage root; its Uri is passed as EXTRA_OUTPUT so the camera writes there.
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        uri=Uri.fromFile(tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Apart from EXTRA_OUTPUT these are not standard MediaStore extras, so a camera app may
        // ignore them.
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT,  uri);
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    protected void startPick() {

        // Started without a request code, so gallery uploads go through NewTestPicActivity and
        // never reach onActivityResult here.
        Intent intent = new Intent(PersonalInfoActivity.this, NewTestPicActivity.class);
        startActivity(intent);
    }

    /**
     * The pattern quotes PNG as literal text, giving names of the form PNG_, then the date, an
     * underscore and the time to the second, then .png; two shots in the same second share a name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // Back from PhotoViewer: hides the delete button on every visible item, since a
                // long press may have left one showing.
                int childCount = gv_userimgs.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = gv_userimgs.getChildAt(i);
                    childAt.findViewById(R.id.btn_shanchu).setVisibility(View.GONE);
                }
                break;
            case PHOTO_CARMERA:
                // Only upload when the camera actually wrote the photo file
                long totalSpace = tempFile.getTotalSpace();
                List<File> pics = new ArrayList<>();
                if(totalSpace>0){
                    pics.add(tempFile);
                    // The single file is handed to UpLoadPics as a one-element list.
                    UpLoadPics.upLoad(this,pics);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * arg1 selects the action: 0 installs a freshly parsed list with a new adapter, and 1 starts a
     * new fetch whose reply comes back here as 0. Other values are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
         switch (msg.arg1) {
            case 0:
                list = (ArrayList<PersonalStyleaObtainBean.personalstyleinfo>) msg.obj;
                // A new adapter replaces the old one on every load, so the grid always shows the
                // same list object that delPic edits.
                adapter = new PersinalPicsAdapter(PersonalInfoActivity.this, list, imageLoader, optioncTruck);
                gv_userimgs.setAdapter(adapter);
             break;
            case 1:
             initData(user_id,ticket,mHandler);
                break;
            }
        }
    };
}

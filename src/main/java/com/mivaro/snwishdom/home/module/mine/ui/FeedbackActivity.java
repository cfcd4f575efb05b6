/*
 * Collects user feedback: the question text with a live character counter, one or more category
 * chips, up to three photos, and a contact phone number. Each photo goes from the system picker
 * through onActivityResult and compressAndSave to uploadPicture, which uploads it on its own and
 * stores the returned URL. On confirm, the text, the category string and the collected URLs are
 * sent together in one UploadStatisticFileTask. pictureItems drives the grid adapter, and it
 * changes in step with uploadedUrls. A hotline number is fetched at startup and can be dialed from
 * the button or the phone row.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import common.util.text.helper.StringUtils2;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.mine.adapter.FeedBackAdapter;
import com.mivaro.snwishdom.home.module.mine.controller.NetController;
import com.mivaro.snwishdom.home.module.mine.model.CommonModel;
import com.mivaro.snwishdom.home.module.mine.model.FeedbackTelModel;
import com.mivaro.snwishdom.home.module.mine.model.UploadFileResult;
import com.mivaro.snwishdom.home.task.UploadFileTask;
import com.mivaro.snwishdom.home.task.UploadStatisticFileTask;
import com.mivaro.snwishdom.home.widget.MyGridview;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends HomeBaseActivity implements View.OnClickListener, FeedBackAdapter.DelDataOnClickListener {


    /**
     * Updated on every keystroke for the counter, then re-read and trimmed when confirm is
     * pressed.
     */
    private String content = "";
    /**
     * Category value sent with the feedback; toggleType rebuilds it each time a chip changes, and
     * onlySelectedClick overwrites it.
     */
    private String selectedType = "";
    String hotline;//一键拨打电话号码
    private EditText questionEdit, contactEdit;
    private TextView countView, ystView, sjbxsView, sjbzqView, ymkdView, gnqsView, qtView;
    private HeaderBuilder headerBuilder;
    private Button oneKeyCallButton, confirmButton;
    private MyGridview gridView;
    private FeedBackAdapter adapter;
    TextView callInfoView;
    /**
     * Grid model: an entry whose "filePath" is an Integer drawable id is the add-photo tile;
     * picture entries hold the compressed file path in "filePath" and the original gallery path in
     * "picturePath".
     */
    private final List<Map<String, Object>> pictureItems = new ArrayList<Map<String, Object>>();
    /**
     * Grows in the same upload callback that appends a picture entry, so the n-th picture in the
     * grid matches the n-th URL here; onDeleteItem relies on that when it removes both at one
     * position.
     */
    private final List<String> uploadedUrls = new ArrayList<>();//存放上传返回的图片地址
    /**
     * Labels of the chips currently toggled on; toggleType uses it to decide between select and
     * deselect.
     */
    private List<String> selectedTypes = new ArrayList<>();

    /**
     * The grid click either opens the picker, for the add tile, or shows the original image of a
     * picture tile.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Integer check on "filePath" is how the add tile is told apart from picture
            // entries.
            if (pictureItems.get(position).get("filePath") instanceof Integer) {//选择照片
                // The add tile is present only while fewer than three photos are uploaded, so the
                // list holds at most three entries when it is clicked.
                if (pictureItems.size() <= 3) {
                    pickPicture();
                } else {
                    showSystemToast("亲，最多添加三张照片");
                }

            } else {
                // Uses the uncompressed original path, not the compressed copy, so the viewer
                // shows full quality.
                String bigPicPath = pictureItems.get(position).get("picturePath").toString();
                if (!TextUtils.isEmpty(bigPicPath)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);//查看大图
                    Uri uri = Uri.parse("file://" + bigPicPath);
                    intent.setDataAndType(uri, "image/*");
                    startActivity(intent);
                }
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void pickPicture() {
        // Asks for both storage permissions with an explanatory tip; the gallery opens only from
        // onPermissionGranted.
        requestPermissionsWithTip(true, getString(R.string.app_permission_tip_picture), new AbsSupplyChainActivity.CallBack() {
            @Override
            public void onShowRationale() {
                // Both the rationale and the cancel-settings callbacks show the same prompt asking
                // the user to enable storage access.
                showYunTaiToastRes(R.string.permissions_tip_sdcard_setting_open);
            }

            @Override
            public void onPermissionRefused() {

            }

            @Override
            public void onSettingCancel() {
                showYunTaiToastRes(R.string.permissions_tip_sdcard_setting_open);
            }

            @Override
            public void onPermissionGranted() {
                Intent pikePicture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pikePicture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Guards against devices with no gallery app, where startActivityForResult would
                // throw.
                if (pikePicture.resolveActivity(getPackageManager()) != null) {
                    // Request code 10000 is the one onActivityResult checks for.
                    startActivityForResult(pikePicture, 10000);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    /**
     * Returns all six category chips to the unselected white style; onlySelectedClick calls it
     * before highlighting its single choice.
     */
    private void resetTypeViews() {
        ystView.setBackgroundResource(R.drawable.tv_bg_stroke_white);
        ystView.setTextColor(getResources().getColor(R.color.home_color_333333));
        sjbxsView.setBackgroundResource(R.drawable.tv_bg_stroke_white);
        sjbxsView.setTextColor(getResources().getColor(R.color.home_color_333333));
        sjbzqView.setBackgroundResource(R.drawable.tv_bg_stroke_white);
        sjbzqView.setTextColor(getResources().getColor(R.color.home_color_333333));
        ymkdView.setBackgroundResource(R.drawable.tv_bg_stroke_white);
        ymkdView.setTextColor(getResources().getColor(R.color.home_color_333333));
        gnqsView.setBackgroundResource(R.drawable.tv_bg_stroke_white);
        gnqsView.setTextColor(getResources().getColor(R.color.home_color_333333));
        qtView.setBackgroundResource(R.drawable.tv_bg_stroke_white);
        qtView.setTextColor(getResources().getColor(R.color.home_color_333333));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_feedback;
    }

    @Override
    protected void initView() {

        Map<String, Object> map = new HashMap<>();
        map.put("filePath", R.drawable.app_ic_add_pic);
        pictureItems.add(map);
        adapter = new FeedBackAdapter(this, pictureItems,this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff,true,false);
        headerBuilder = new HeaderBuilder(this);
        ImageView ivBack = (ImageView) headerBuilder.headView.findViewById(R.id.iv_back);
        ivBack.setImageResource(R.drawable.ic_home_back);
        headerBuilder.setTitleRes(R.string.home_mine_suggest);
        // The back icon is looked up through the component library's id, while the icon image is
        // set through the app's own id.
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        questionEdit = (EditText) findViewById(R.id.et_detail_question);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        countView = (TextView) findViewById(R.id.tv_num_count);
        ystView = (TextView) findViewById(R.id.tv_yst);
        sjbxsView = (TextView) findViewById(R.id.tv_sjbxs);
        sjbzqView = (TextView) findViewById(R.id.tv_sjbzq);
        ymkdView = (TextView) findViewById(R.id.tv_ymkd);
        gnqsView = (TextView) findViewById(R.id.tv_gnqs);
        qtView = (TextView) findViewById(R.id.tv_qt);
        oneKeyCallButton = (Button) findViewById(R.id.bt_one_key_call);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        callInfoView = (TextView) findViewById(R.id.call_info);
        questionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the counter as soon as an edit begins; afterTextChanged hides it again
                // when the field becomes empty.
                countView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                content = questionEdit.getText().toString();
                // Counter shows current length against the 500-character limit that confirm
                // enforces, e.g. "42/500".
                countView.setText(content.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(questionEdit.getText().toString())) {
                    countView.setVisibility(View.GONE);
                }
            }
        });

        oneKeyCallButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ystView.setOnClickListener(this);
        sjbxsView.setOnClickListener(this);
        sjbzqView.setOnClickListener(this);
        ymkdView.setOnClickListener(this);
        gnqsView.setOnClickListener(this);
        qtView.setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);

        // The hotline stays null until this succeeds; the dial button checks for that case and
        // shows a network error.
        NetController.getInstance(this).getFeedbackTel(new AjaxCallBackWrapper<FeedbackTelModel>(this) {
            @Override
            public void handleResult(FeedbackTelModel t) {
                FeedbackTelModel telModel = (FeedbackTelModel) t;
                if (telModel != null) {
                    String returnFlag = telModel.getReturnFlag();
                    String errorMsg = telModel.getErrorMsg();
                    if (!TextUtils.isEmpty(returnFlag)) {
                        // Only a "Y" flag (case-insensitive) is a success; any other non-empty
                        // flag shows the server's error message, and an empty flag is ignored.
                        if ("Y".equalsIgnoreCase(returnFlag)) {
                            hotline = telModel.getHotline();
                            // Label is the hotline followed by a fixed department suffix.
                            callInfoView.setText(StringUtils2.builderOf("").append(hotline).append("（数据运营部）").toString());
                        } else {
                            showYunTaiToast(errorMsg);
                        }
                    }

                }
            }

            @Override
            public void handleErrorType(int from) {
                showYunTaiToast(getString(R.string.network_error_openplatform));
            }
        });


        // The grid listener is attached here, after the hotline request has been started.
        gridView = (MyGridview) findViewById(R.id.mListView);
        gridView.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10000) {
            // The compressed copy is written to external storage, so a missing card aborts before
            // anything is read.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showYunTaiToastRes(R.string.not_sdcard_txt);
                return;
            }
            try {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column; only the first row is read.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(proj[0]);
                //图片存储的路径
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                compressAndSave(picturePath);
            } catch (Exception e) {
                showYunTaiToastRes(R.string.pic_compress_txt);
            }
        }
    }

    /**
     * Downscales the picked image to a power-of-two sample size, saves it as a PNG, then passes
     * both the original and the new path to uploadPicture.
     */
    private void compressAndSave(String picturePath) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(picturePath)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, so no pixels are loaded for a large
        // photo.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        int i = 0;
        // Finds the smallest shift i at which both sides fit within 1000 pixels. For 4000x3000:
        // i=0 gives 4000, i=1 gives 2000, i=2 gives 1000 and 750, so i=2.
        while (true) {
            if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                break;
            }
            i++;
        }
        // A fresh stream is opened because the first one was consumed and closed by the bounds
        // decode.
        BufferedInputStream bis2 = new BufferedInputStream(new FileInputStream(new File(picturePath)));
        // inSampleSize is 2^i, so the example above decodes at 1/4 size (1000x750).
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap picBitmap = BitmapFactory.decodeStream(bis2, null, options);
        String filePath1;
        String fileName = Utility.getFileDirPath(this) + File.separator;
        // The current time in milliseconds is used as the file name, giving each saved copy its
        // own name.
        String tempName = String.valueOf(System.currentTimeMillis());
        FileOutputStream fos = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(fileName);
            if (!file.exists())
                file.mkdirs();

            file = new File(fileName, StringUtils2.concat(tempName, ".PNG"));
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                // Quality 100 is passed, but PNG is lossless, so the saving here comes from the
                // downscaling.
                if ((picBitmap != null) && (picBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))) {
                    fos.flush();
                }
                // Set only when no exception occurs; both catch branches delete the partial file
                // and fall back to an empty path.
                filePath1 = fileName + tempName + ".PNG";
            } catch (FileNotFoundException e) {
                file.delete();
                e.printStackTrace();
                filePath1 = "";
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
                filePath1 = "";
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            filePath1 = "";
        }
        // The bitmap is freed once written, since only the saved file is needed for the upload.
        if (!picBitmap.isRecycled()) {
            picBitmap.recycle();
            System.gc();
        }
        // On any save failure an empty path is passed on, and uploadPicture then skips the upload.
        uploadPicture(picturePath, filePath1);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_one_key_call) {
            // The hotline is empty until the startup request succeeds, so dialing before then
            // shows a network error instead.
            if (!TextUtils.isEmpty(hotline)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse(StringUtils2.builderOf("tel:").append(hotline).toString());
                intent.setData(data);
                // ACTION_DIAL only opens the dialer with the number filled in; if no dialer
                // exists, the exception is logged and nothing else happens.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                showYunTaiToast(getString(R.string.network_error_openplatform));
            }
        } else if (v.getId() == R.id.bt_confirm) {
            // Validation order: text present, contact present, then text length between 5 and 500
            // after trimming; the first check that fails shows its toast.
            content = questionEdit.getText().toString().trim();
            String tel = contactEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showYunTaiToast("");
            } else if (TextUtils.isEmpty(tel)) {
                showYunTaiToast("请输入你的手机号！");
            } else if (content.length() < 5 || content.length() > 500) {
                showYunTaiToast("");
            } else {
                showLoadingDialog("");
                // Photos are not sent here; only the URLs collected in uploadedUrls, so a picture
                // whose upload failed is not included.
                BaseNetTask baseNetTask = new UploadStatisticFileTask<>(contactEdit.getText().toString(), selectedType, content, uploadedUrls);
                // Every branch dismisses the loading dialog; only a "Y" flag closes the screen
                // after the success toast.
                baseNetTask.setCallBack(new AjaxCallBackWrapper<CommonModel>(this) {
                    @Override
                    public void handleResult(CommonModel t) {
                        CommonModel ftm = (CommonModel) t;
                        if (ftm == null) {
                            dismissProgressDialog();
                            showYunTaiToastRes(R.string.network_error_openplatform);
                        } else {
                            String returnFlag = ftm.getReturnFlag();
                            String errorMsg = ftm.getErrorMsg();
                            if (TextUtils.isEmpty(returnFlag)) {
                                dismissProgressDialog();
                                showYunTaiToastRes(R.string.network_error_openplatform);
                            } else {
                                if ("Y".equalsIgnoreCase(returnFlag)) {
                                    dismissProgressDialog();
                                    showYunTaiToastRes(R.string.home_confirm_success);
                                    finish();
                                } else {
                                    dismissProgressDialog();
                                    showYunTaiToast(errorMsg);
                                }
                            }
                        }
                    }

                    @Override
                    public void handleErrorType(int from) {
                        dismissProgressDialog();
                        showYunTaiToastRes(R.string.feedback_upload_error);
                        String tag = getLocalClassName();
                        String msg = getString(R.string.feedback_upload_error);
                    }
                });
                baseNetTask.execute();

            }


        } else if (v.getId() == R.id.rl_phone) {
            // Captured as final because the dialog's call listener runs later; the dialog shows
            // this number as its message.
            final String phone = hotline;
            showCustomDialog("", phone, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, "呼叫", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(StringUtils2.builderOf("tel:").append(phone).toString());
                    intent.setData(data);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });


        } else {
            //问题选择
            notOnlySelectClick(v);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the selection list and clears the category string if the list is null when the
        // screen resumes.
        if (selectedTypes == null) {
            selectedTypes = new ArrayList<>();
            selectedType = "";
        }
    }


    /**
     * Multi-select toggle: an already selected label is removed and selectedType is rebuilt from
     * the labels left; a new label is added, styled pink, and appended to selectedType.
     */
    public void toggleType(TextView textView, String string) {
        if (selectedTypes.contains(string)) {
            selectedTypes.remove(string);
            textView.setBackgroundResource(R.drawable.tv_bg_stroke_white);
            textView.setTextColor(getResources().getColor(R.color.home_color_333333));
            selectedType = "";
            // With no labels left, selectedType stays cleared.
            if (selectedTypes.size() > 0) {
                for (String type : selectedTypes) {
                    selectedType = StringUtils2.appendThree(new StringBuilder(), selectedType, type, "");
                }
                selectedType.substring(0, selectedType.length() - 1);
            }
        } else {
            selectedTypes.add(string);
            textView.setBackgroundResource(R.drawable.tv_bg_pink);
            textView.setTextColor(getResources().getColor(R.color.home_color_ff4937));
            // A separator is inserted only when something is already selected, so the first label
            // starts the string.
            if (!TextUtils.isEmpty(selectedType)) {
                selectedType = StringUtils2.appendTwo(new StringBuilder(), selectedType, "");
            }
            selectedType = StringUtils2.appendTwo(new StringBuilder(), selectedType, string);
        }
    }


    /**
     * Maps a chip's view id to its category label from resources; ids of other views leave type
     * null and nothing is toggled.
     */
    public void notOnlySelectClick(View v) {
        String type = null;
        if (v.getId() == R.id.tv_yst) {
            type = getString(R.string.home_mine_type_yst);
        } else if (v.getId() == R.id.tv_sjbxs) {
            type = getString(R.string.home_mine_type_sjbxs);
        } else if (v.getId() == R.id.tv_sjbzq) {
            type = getString(R.string.home_mine_type_sjbzq);
        } else if (v.getId() == R.id.tv_ymkd) {
            type = getString(R.string.home_mine_type_ymkd);
        } else if (v.getId() == R.id.tv_gnqs) {
            type = getString(R.string.home_mine_type_gnqs);
        } else if (v.getId() == R.id.tv_qt) {
            type = getString(R.string.home_mine_type_qt);
        }

        if (!TextUtils.isEmpty(type)) {
            toggleType((TextView) v, type);
        }


    }

    /**
     * Single-select variant: clears every chip, highlights the tapped one and makes its label the
     * whole selectedType.
     */
    public void onlySelectedClick(View v) {
        if (v.getId() == R.id.tv_yst) {
            resetTypeViews();
            highlightView(ystView);
            selectedType = getString(R.string.home_mine_type_yst);
        } else if (v.getId() == R.id.tv_sjbxs) {
            resetTypeViews();
            highlightView(sjbxsView);
            selectedType = getString(R.string.home_mine_type_sjbxs);
        } else if (v.getId() == R.id.tv_sjbzq) {
            resetTypeViews();
            highlightView(sjbzqView);
            selectedType = getString(R.string.home_mine_type_sjbzq);
        } else if (v.getId() == R.id.tv_ymkd) {
            resetTypeViews();
            highlightView(ymkdView);
            selectedType = getString(R.string.home_mine_type_ymkd);
        } else if (v.getId() == R.id.tv_gnqs) {
            resetTypeViews();
            highlightView(gnqsView);
            selectedType = getString(R.string.home_mine_type_gnqs);
        } else if (v.getId() == R.id.tv_qt) {
            resetTypeViews();
            highlightView(qtView);
            selectedType = getString(R.string.home_mine_type_qt);
        }
    }

    private void highlightView(TextView textView) {
        textView.setBackgroundResource(R.drawable.tv_bg_pink);
        textView.setTextColor(getResources().getColor(R.color.home_color_ff4937));
    }

    @Override
    public void onDeleteItem(int position) {
        //图片删除
        if (pictureItems != null && !pictureItems.isEmpty()) {
            pictureItems.remove(position);
            uploadedUrls.remove(position);
            boolean flag = false;
            // Scans the whole list because the add tile, when present, is expected to be last
            // rather than at a fixed index.
            for (int i = 0; i < pictureItems.size(); i++) {
                if (pictureItems.get(i).get("filePath") instanceof Integer) {
                    flag = true;
                }
            }
            if (!flag && pictureItems.size() < 3) { //没有加号图片且不足三张时补上加号图片
                List<Map<String, Object>> tempItems = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("filePath", R.drawable.app_ic_add_pic);
                tempItems.add(map);
                pictureItems.addAll(tempItems);
            }
        }
        // Refreshes even when the list was empty, so the grid always matches pictureItems after a
        // delete call.
        adapter.notifyDataSetChanged();
    }


    //上传图片
    private void uploadPicture(final String bigPicPath, final String picPath) {

        // Uploads only when the compressed file exists; the loading dialog is dismissed in both
        // the result and the error callback.
        File pictureFile = new File(picPath);
        if (pictureFile.exists()) {
            showLoadingDialog();
            BaseNetTask uploadFileTask = new UploadFileTask<>(pictureFile);
            uploadFileTask.setCallBack(new AjaxCallBackWrapper<UploadFileResult>(this) {
                @Override
                public void handleResult(UploadFileResult t) {
                    UploadFileResult result = (UploadFileResult) t;
                    // On success, the URL is stored first and the grid is then rebuilt, with add
                    // tiles stripped, the new picture appended and a fresh add tile added only if
                    // room remains.
                    if ("Y".equals(result.returnFlag)) {

                        uploadedUrls.add(result.imgUrl);
                        //刷新GRID
                        if (pictureItems != null && !pictureItems.isEmpty()) {
                            // Takes the add tile out so the new picture can go in before it,
                            // keeping the tile last.
                            for (int i = 0; i < pictureItems.size(); i++) {
                                if (pictureItems.get(i).get("filePath") instanceof Integer) {
                                    pictureItems.remove(i);
                                }
                            }
                        }
                        List<Map<String, Object>> tempItems = new ArrayList<>();
                        Map<String, Object> map = new HashMap<>();
                        map.put("filePath", picPath);
                        map.put("picturePath", bigPicPath);
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("filePath", R.drawable.app_ic_add_pic);
                        tempItems.add(map);
                        // The size here counts earlier pictures only. With 0 or 1 the add tile is
                        // re-added ([pic, add] or [p1, p2, add]); with 2 the new photo is the
                        // third, and no tile is added.
                        if (pictureItems.size() < 2)
                            tempItems.add(map2);
                        pictureItems.addAll(tempItems);

                        adapter.notifyDataSetChanged();

                    } else {
                        if (!TextUtils.isEmpty(result.errorMsg)) {
                            showYunTaiToast(result.errorMsg);
                        } else {
                            showYunTaiToast("图片上传失败！");
                        }
                    }
                    // Runs on both the success and the server-error path, so the dialog never
                    // stays up after a reply.
                    dismissProgressDialog();
                }

                @Override
                public void handleErrorType(int from) {
                    dismissProgressDialog();
                    showYunTaiToast("图片上传失败！");
                }
            });
            uploadFileTask.execute();
        }

    }



}

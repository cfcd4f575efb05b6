/*
 * Shows image paths in a grid RecyclerView in which the entry "-1" stands for an add tile. Tapping
 * that tile opens a bottom popup that starts the gallery picker or the camera through the host
 * Activity. Tapping an image lays a full-screen ViewPager over the window's decor view. The host
 * forwards onActivityResult here; a matching requestCode sends the picked or captured file to
 * Biscuit, and PickerCompressListener then calls appendData to put the compressed path before the
 * add tile. imagePaths is the list shared by the adapter, getData, showGallery and removeItem.
 */
package com.mivaro.supplychain.componentwiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.mivaro.supplychain.componentwiget.imagepicker.biscuit.Biscuit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多张图片选择器
 */
public class MoreImagePicker extends RecyclerView implements KeyEvent.Callback {
    /**
     * requestCode的自增生成器（1-16777215）
     */
    private static final AtomicInteger requestCodeGenerator = new AtomicInteger(1);
    /**
     * Activity视图根节点基础UI可见性,用于设置全屏，隐藏导航栏
     */
    private static int baseUiVisibility;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 组件类装配的Activity
     */
    private Activity activity;
    /**
     * 图片显示布局Adapter
     */
    private ImagePickerAdapter adapter;
    /**
     * 适配器添加的图片数据
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * 列数
     */
    private int spanCount = 2;
    /**
     * 用于绑定onActivityResult，根据值判断是否是该组件的回调
     */
    private int requestCode = -1;
    /**
     * 最大照片张数
     */
    private int maxPhotoNumber = Integer.MAX_VALUE;
    /**
     * 是否隐藏删除按钮
     */
    private boolean hideDelete = false;
    /**
     * 回调
     */
    private CallBackListener callBackListener;
    /**
     * 生成压缩的图片缓存路径
     */
    private String imageCachePath = null;
    /**
     * 当前获取图片的方式 1:相册 2:拍照
     */
    private int obtainImgType;
    /**
     * 拍照图片的保存路径
     */
    private String cameraImgPath;
    /**
     * 是否设置固定展示数量 true:如果没值会用空值补位 false:动态变化
     */
    private boolean fixedNum = false;
    /**
     * 当前点击的索引
     */
    private int currentIndex = 0;
    /**
     * 图片加载时的占位图资源
     */
    private int placeHolder = R.drawable.ic_add;
    /**
     * 添加图片按钮的图片资源
     */
    private int selectPlaceHolder = placeHolder;
    /**
     * 限制最大个数
     */
    private int limitPhotoNum = -1;
    /**
     * 设置图片高度
     */
    private int itemHeight = LayoutParams.WRAP_CONTENT;
    /**
     * 实际显示图片的ScaleType
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    /**
     * 底部选择主题弹窗
     */
    private BottomPopupWindow popupWindow;

    /**
     * 全屏显示时的布局
     */
    private View galleryView;

    /**
     * 页码指示器
     */
    private TextView pagerIndicator;

    /**
     * 全屏显示时的图片路径列表
     */
    private List<String> galleryPaths;

    /**
     * 获取根视图ViewGroup
     */
    private ViewGroup decorView;

    /**
     * Keeps the gallery indicator as "page/total" with a 1-based page, so selecting position 2 of
     * 5 paths shows "3/5".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // galleryPaths is filled by showGallery before this listener is attached to a pager,
            // so it is never read here before it is set.
            if (pagerIndicator != null && !galleryPaths.isEmpty()) {
                pagerIndicator.setText(String.format("%1$s/%2$s", position + 1, galleryPaths.size()));
            }
        }
    };

    /**
     * 动态创建此自定义组件时调用
     *
     * @param context 上下文
     */
    public MoreImagePicker(Context context) {
        super(context);
        // The context must be stored before init(), which reads it for the cache directory and the
        // layout manager.
        this.context = context;

        init();
    }

    /**
     * 布局文件中调用
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public MoreImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    /**
     * 布局文件中调用，在有自定义style的情况下使用
     *
     * @param context  上下文
     * @param attrs    属性集合
     * @param defStyle 样式
     */
    public MoreImagePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        init();
    }

    /**
     * 返回创建拍照图片缓存文件
     * 此文件路径是由默认文件夹+系统当前时间作为命名
     *
     * @return 图片文件
     */
    private File getCameraImgFile() {
        // The file sits under imageCachePath and is named after the current time in milliseconds
        // plus ".png", so each camera launch gets a new name.
        File storageDir = new File(imageCachePath);
        // 创建目录
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        //新建文件
        File file = new File(storageDir, "" + System.currentTimeMillis() + ".png");
        // The camera writes straight to this file, so onActivityResult takes the camera path from
        // this field and not from the returned Intent.
        cameraImgPath = file.getPath();

        return file;
    }

    /**
     * 设置当前正在获取图片的类型
     *
     * @param type --1：表示在文件夹获取
     *             --2：表示拍照
     */
    final void setCurrentObtainImgType(int type) {
        // Set before the gallery or camera is launched, because onActivityResult uses it to choose
        // where the new image's path comes from.
        obtainImgType = type;
    }

    /**
     * 宿主Activity的onActivityResult转给此方法：requestCode相符时压缩相册选中或拍摄的图片并追加显示
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker instance gets its own requestCode from init(), so several pickers in one
        // Activity each ignore the others' results, as well as cancelled results.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return;
        }
        // With type 2 the path is the file handed to the camera; otherwise the content Uri
        // returned by the picker is turned into a path, and a missing Uri gives null, which the
        // next check drops.
        String path = obtainImgType == 2 ? cameraImgPath
                : (data != null && data.getData() != null ? MapUtils.pathOfUri(context, data.getData()) : null);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Compression runs asynchronously, and the compressed file lands in imageCachePath; the
        // picker only changes when PickerCompressListener.onSuccess appends the result.
        Biscuit.with(context).path(path).targetDir(imageCachePath)
                .listener(new PickerCompressListener(this)).build().asyncCompress();
    }

    /**
     * 获取适配器展示数量
     * <p>
     * 最大张数&限制最大个数&实际数量,取最小值显示
     *
     * @return -
     */
    private int getCount() {
        // The adapter shows only the first N entries of imagePaths, and N is capped at
        // limitPhotoNum only when every condition below holds. For example, with maxPhotoNumber 9,
        // limitPhotoNum 3 and five loaded images with no add tile, 3 tiles show; with the add tile
        // last, such as [a,b,c,d,"-1"], all 5 show.
        int total = imagePaths.size();
        int end = total;
        //最后一项为占位图时不做限制
        if (!"-1".equals(imagePaths.get(total - 1)) && total != maxPhotoNumber &&
                limitPhotoNum > 0 && limitPhotoNum < maxPhotoNumber && total > limitPhotoNum) {
            end = limitPhotoNum;
        }
        return end;
    }

    /**
     * 设置SystemBar可见性
     *
     * @param isVisible true:显示SystemUi
     *                  false:隐藏SystemUi
     */
    private void setSystemBarUiVisibility(boolean isVisible) {
        int curUiVisibility = getSystemUiVisibility();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so showing restores the flags captured in init(), while
        // hiding adds fullscreen and low-profile to them.
        int newUiVisibility = baseUiVisibility |
                (isVisible ? View.SYSTEM_UI_FLAG_VISIBLE
                        : (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE));
        // setSystemUiVisibility is skipped when the flags would not change.
        if (newUiVisibility != curUiVisibility) {
            setSystemUiVisibility(newUiVisibility);
        }
    }

    /**
     * 设置View获取焦点的权限
     *
     * @param isViewFocusable true：有焦点
     *                        false:无焦点
     */
    private void setViewFocusable(boolean isViewFocusable) {
        // The picker is focusable only while the gallery is open, so that the Back key reaches
        // dispatchKeyEvent; when disabling, focus is not requested.
        this.setFocusable(isViewFocusable);
        this.setFocusableInTouchMode(isViewFocusable);
        if (isViewFocusable) {
            this.requestFocus();
            this.requestFocusFromTouch();
        }
    }

    /**
     * 接收按键事件回调
     *
     * @param event 按键事件
     * @return 是否已处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDispatched = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //当全屏浏览界面显示时，点击返回键关闭
                if (decorView != null && decorView.indexOfChild(galleryView) != -1) {
                    setViewFocusable(false);
                    if (galleryView != null && decorView != null) {
                        setSystemBarUiVisibility(true);
                        decorView.removeView(galleryView);
                    }
                    isDispatched = true;
                }
            }
        }
        return isDispatched ? isDispatched : super.dispatchKeyEvent(event);
    }

    /**
     * 获取组件装配的Activity
     *
     * @return -
     */
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * 设置组件装配的Activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取当前点击的索引
     *
     * @return -
     */
    public int getCurrentIndex() {
        return currentIndex;
    }


    /**
     * 获取适配器数据
     *
     * @return -
     */
    public List<String> getData() {
        // Returns a new list without the "-1" add tiles, in display order, so callers cannot
        // change imagePaths through it; for example ["a","-1","b"] gives ["a","b"].
        List<String> pathList = new ArrayList<>();
        if (!imagePaths.isEmpty()) {
            int size = imagePaths.size();

            for (int i = 0; i < size; i++) {
                if (!"-1".equals(imagePaths.get(i))) {
                    pathList.add(imagePaths.get(i));
                }
            }
        }
        return pathList;
    }

    /**
     * 获取图片高度
     *
     * @return
     */
    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * 获取最大照片张数
     *
     * @return -
     */
    public int getMaxPhotoNumber() {
        return maxPhotoNumber;
    }

    /**
     * 返回图片加载时的占位图资源
     *
     * @return 占位图资源文件id
     */
    public int getPlaceHolder() {
        return placeHolder;
    }

    /**
     * 获取用于绑定onActivityResult的requestCode值
     *
     * @return -
     */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 当前的事件是否拦截点击事件传递
     *
     * @param event 事件
     * @return --true:拦截了事件，
     * --false:没拦截，事件继续传递
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An exception thrown by RecyclerView's own intercept logic is printed and the event is
        // treated as not intercepted.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 组件布局的触摸事件处理
     *
     * @param event 事件
     * @return --true:代表当前的触摸事件被消费掉了
     * --false:反之
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same guard for touch handling: an exception is printed and the event is reported as
        // not consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置数据
     *
     * @param paths 待设置的数据
     */
    public void setData(List<String> paths) {
        // Uses appendData with isReplace false, so the trailing add tile is removed and the paths
        // are added after existing ones. For example, ["-1"] plus [a,b] gives [a,b] with no add
        // tile.
        appendData(paths, false);
    }

    /**
     * 是否是固定展示数量
     */
    public void setFixedNum(String[] myImageUrl) {
        // Fixed mode makes maxPhotoNumber the array length and gives every slot an entry. Empty or
        // null strings become "-1" tiles at their own index, so {"a","","c"} gives [a,"-1",c].
        // removeItem then blanks slots in place instead of shifting them.
        fixedNum = true;
        int length = maxPhotoNumber = myImageUrl.length;
        imagePaths.clear();
        for (int i = 0; i < length; i++) {
            if (TextUtils.isEmpty(myImageUrl[i])) {
                imagePaths.add(i, "-1");
            } else {
                imagePaths.add(i, myImageUrl[i]);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置图片高度
     *
     * @param height
     */
    public void setItemHeight(float height) {
        // Converts dp to pixels with rounding: 100 at density 2.0 gives (int) 200.5 = 200. Only
        // view holders created afterwards read the new height.
        itemHeight = (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 已有照片加载时,限制显示照片的最大个数
     *
     * @param limitPhotoNum -
     */
    public void setLimitPhotoNum(int limitPhotoNum) {
        // Limiting the shown count also hides every delete button.
        this.limitPhotoNum = limitPhotoNum;
        setHideDelete(true);
    }

    /**
     * 设置可选图片的最大数量
     * <p>
     * 大于1则表示可多选选择
     *
     * @param maxPhotoNumber 待设置的值
     */
    public void setMaxPhotoNumber(int maxPhotoNumber) {
        // appendData trims imagePaths to this count, and getCount compares against it.
        this.maxPhotoNumber = maxPhotoNumber;
    }

    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * 设置用于绑定onActivityResult的requestCode值
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 设置图片显示的ScaleType
     *
     * @param scaleType
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setSelectPlaceHolder(int selectPlaceHolder) {
        this.selectPlaceHolder = selectPlaceHolder;
    }

    /**
     * 设置图片选择器显示图片的列数
     *
     * @param spanCount 待设置的列数
     */
    public void setSpanCount(int spanCount) {
        // A new GridLayoutManager replaces the old one; this relies on init() having already
        // created the adapter.
        this.spanCount = spanCount;

        GridLayoutManager layoutManager = new GridLayoutManager(
                context, this.spanCount, GridLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化组件的共有步骤
     */
    private void init() {
        //不获取焦点
        setViewFocusable(false);

        //取得系统根视图布局的基础UI可见性
        baseUiVisibility = getSystemUiVisibility();

        // A context that is not an Activity throws ClassCastException here; it is caught and
        // activity stays null.
        try {
            //上下文不是Activity时忽略
            this.activity = (Activity) getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取存放缓存的文件夹
        if (context.getExternalCacheDir() != null) {
            // Compressed and camera images go to "msop/" under the external cache directory. If
            // that directory is null, imageCachePath stays null.
            imageCachePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "msop/";
            StringBuilder logPrintBuilder = new StringBuilder();
            logPrintBuilder.append("The image cache path is ").append(imageCachePath);

        }

        /**
         * 生成16777215以内的唯一的自增requestCode
         * */
        int oldVal, newVal;
        // Compare-and-set loop: this instance takes the current value and moves the shared counter
        // one step, wrapping from 16777215 back to 1. If another instance changed the counter in
        // between, it retries. For example, the first picker gets 1 and leaves 2.
        do {
            oldVal = requestCodeGenerator.get();
            newVal = oldVal + 1;
            //超过了请求码的范围
            if (newVal > 16777215) {
                newVal = 1;
            }
        }
        while (!requestCodeGenerator.compareAndSet(oldVal, newVal));
        requestCode = oldVal;

        //添加一张占位图
        imagePaths.add(0, "-1");

        //设置RecyclerView不能过度滚动
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置滚动条不显示
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        //set adapter
        adapter = new ImagePickerAdapter(null);
        //基础布局
        GridLayoutManager layoutManager = new GridLayoutManager(
                context, spanCount, GridLayoutManager.VERTICAL, false);
        // Grid layout with spanCount columns that scrolls vertically; setSpanCount later swaps in
        // a new one.
        setLayoutManager(layoutManager);
        //设置适配器
        setAdapter(adapter);

    }

    /**
     * 追加数据
     *
     * @param paths     待插入的数据
     * @param isReplace true:插入到最后的占位图之前，占位图还是在最后
     *                  false:移除最后的占位图后追加
     */
    public void appendData(List<String> paths, boolean isReplace) {

        // size is read before any insertion, so size - 1 is the old last index where the add tile
        // may sit.
        int size = imagePaths.size();

        if (paths != null && !paths.isEmpty()) {
            if (imagePaths.isEmpty()) {
                imagePaths.addAll(paths);
            } else if ("-1".equals(imagePaths.get(size - 1))) {
                // isReplace true inserts before the add tile: [a,"-1"] plus [b] gives [a,b,"-1"].
                // False drops the tile: [a,"-1"] plus [b] gives [a,b].
                if (isReplace) {
                    imagePaths.addAll(size - 1, paths);
                } else {
                    //移除占位，再追加数据
                    imagePaths.remove(size - 1);
                    imagePaths.addAll(paths);
                }
            } else {
                imagePaths.addAll(paths);
            }

            size = imagePaths.size();
            //超过最大显示个数，移除多余部分
            if (size > maxPhotoNumber) {
                int fromIndex = maxPhotoNumber;
                int toIndex = imagePaths.size();
                imagePaths.subList(fromIndex, toIndex).clear();
            }

            // Nothing changes and no notify is sent when paths is null or empty.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//选择照片路径

        // The result comes back to the host Activity with this picker's requestCode, and the host
        // must pass it on to onActivityResult. popupWindow is created by the add tile's click,
        // which is where these launchers are called from.
        activity.startActivityForResult(intent, requestCode);

        //关闭弹窗
        popupWindow.dismiss();
    }

    /**
     * 打开摄像机
     */
    public void openCamera() {
        // 系统相机调用：直接保存原图到指定文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建用于保存图片的文件
        File mPhotoFile = getCameraImgFile();

        // The camera saves the full image to this file Uri instead of returning it in the result
        // Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));

        activity.startActivityForResult(intent, requestCode);

        //关闭弹窗
        popupWindow.dismiss();
    }

    /**
     * 全屏显示图片
     *
     * @param position 点击的位置
     */
    public void showGallery(int position) {
        try {
            // The overlay is added to the Activity's decor view, so it covers the whole window. A
            // context that is not an Activity stops here.
            decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (decorView == null) {
            return;
        }
        // Inflated against a throwaway LinearLayout without attaching, so the root gets layout
        // params without joining any parent yet.
        galleryView = LayoutInflater.from(context).inflate(R.layout.layout_gallery, new LinearLayout(context), false);

        if (galleryView == null) {
            return;
        }

        ViewPager viewPager = (ViewPager) galleryView.findViewById(R.id.vp_gallery);
        //页码指示器
        pagerIndicator = (TextView) galleryView.findViewById(R.id.tv_gallery_pager_indicator);

        //返回按钮
        galleryView.findViewById(R.id.layout_gallery_back).setOnClickListener(new OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The on-screen back button closes the overlay the same way Back does in
                // dispatchKeyEvent, but focus is left as it is.
                if (galleryView != null && decorView != null) {
                    setSystemBarUiVisibility(true);
                    decorView.removeView(galleryView);
                }
            }
        });

        //过滤掉占位图和空路径
        galleryPaths = new ArrayList<>();
        // Turns the tapped adapter position into a gallery index by counting the real images
        // before it. In fixed mode, [a,"-1",c] with c tapped at position 2 gives galleryPaths
        // [a,c] and index 1.
        int galleryPosition = 0;
        for (int i = 0; i < imagePaths.size(); i++) {
            String item = imagePaths.get(i);
            if (!"-1".equals(item) && !TextUtils.isEmpty(item)) {
                if (i < position) {
                    galleryPosition++;
                }
                galleryPaths.add(item);
            }
        }
        position = galleryPosition;

        // For a start on page 0 the indicator is filled here directly. For any other start, the
        // setCurrentItem below moves the pager and the listener fills the indicator.
        if (position == 0 && !galleryPaths.isEmpty()) {
            pagerIndicator.setText(String.format("%1$s/%2$s", 1, galleryPaths.size()));
        }

        // The listener is attached before the adapter and setCurrentItem, so the initial page
        // change is seen.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new GalleryPagerAdapter(galleryPaths));
        viewPager.setCurrentItem(position);

        // Focus is taken before the overlay is shown so that Back is caught, and the system bars
        // are hidden for the full-screen view.
        setViewFocusable(true);
        setSystemBarUiVisibility(false);

        decorView.addView(galleryView);
    }

    /**
     * 设置是否隐藏删除按钮
     *
     * @param hide true:隐藏删除按钮
     */
    public void setHideDelete(boolean hide) {
        hideDelete = hide;
    }

    /**
     * 删除图片
     *
     * @param position 删除图片的位置
     */
    public void removeItem(int position) {
        // In fixed mode the slot is replaced by "-1" and the length stays the same: removing index
        // 1 from [a,b,c] gives [a,"-1",c].
        if (fixedNum) {
            //删除的位置用占位图补位
            List<String> newImagePaths = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                if (i == position) {
                    newImagePaths.add("-1");
                } else {
                    newImagePaths.add(imagePaths.get(i));
                }
            }

            //更新Adapter
            imagePaths.clear();
            imagePaths.addAll(newImagePaths);
            adapter.notifyDataSetChanged();
        } else {
            //删除
            imagePaths.remove(position);

            //末尾不是占位图时补上占位图
            int size = imagePaths.size();
            // Makes sure an add tile ends the list. For example, a full list [a,b] with the tile
            // trimmed, after removing index 0, becomes [b,"-1"].
            if (size == 0 || !"-1".equals(imagePaths.get(size - 1))) {
                imagePaths.add(size, "-1");
            }

            //更新Adapter
            adapter.notifyItemRemoved(position);
            // size was taken before the tile was appended, so growth means a tile was added at
            // index size, and that insertion is reported to the adapter as well.
            if (imagePaths.size() > size) {
                adapter.notifyItemInserted(size);
            }
        }
    }

    /**
     * 设置回调监听
     *
     */
    public void setCallBackListener(CallBackListener callBackListener) {
    }

    /**
     * 回调监听接口
     */
    public interface CallBackListener {

    }

    /**
     * 图片选择适配器
     */
    private class ImagePickerAdapter extends RecyclerView.Adapter {

        ImagePickerAdapter(PickerCompressListener pickerCompressListener) {
        }

        /**
         * 获取adapter item 数量
         *
         * @return -
         */
        @Override
        public int getItemCount() {
            // The adapter shows only the first getCount() entries of imagePaths.
            return getCount();
        }

        /**
         * item绑定
         */

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            //设置图片显示

            ImagePickerViewHolder pickerViewHolder = (ImagePickerViewHolder) holder;

            // Adapter positions index imagePaths directly, which holds because getCount never
            // exceeds its size.
            String path = imagePaths.get(position);

            pickerViewHolder.bindItem(path);
        }

        /**
         * 创建ViewHolder
         *
         * @param parent   选择器组件布局的根ViewGroup
         * @param viewType 视图类型
         * @return ViewHolder
         */

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_image_picker, parent, false);
            return new ImagePickerViewHolder(itemView);
        }
    }

    /**
     * ViewHolder内部类
     */
    private class ImagePickerViewHolder extends RecyclerView.ViewHolder {
        /**
         * 图片展示容器
         */
        private ImageView photoView;

        /**
         * 删除按钮
         */
        private ImageView deleteView;

        /**
         * 传入item布局的根视图
         *
         * @param itemView item布局的根视图
         */
        ImagePickerViewHolder(final View itemView) {
            super(itemView);

            //设置图片控件
            photoView = (ImageView) itemView.findViewById(R.id.iv_picker_photo);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_picker_del);
            // scaleType and itemHeight are read once, when the holder is created, so changing them
            // later affects only new holders.
            photoView.setScaleType(scaleType);

            if (getItemHeight() != LayoutParams.WRAP_CONTENT) {
                // This cast expects the photo view's parent in item_image_picker to be a
                // FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                params.height = getItemHeight();
                photoView.requestLayout();
            }
        }

        /**
         * 绑定adapter的数据属性对图片进行显示
         *
         * @param path adapter item 对应的数据
         */
        @SuppressLint("CheckResult")
        private void bindItem(final String path) {
            // A "-1" entry is drawn as the add tile with selectPlaceHolder, and its click opens
            // the source popup.
            if ("-1".equals(path)) {
                photoView.setImageResource(selectPlaceHolder);
                //占位图不显示删除按钮
                deleteView.setVisibility(GONE);

                photoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final MoreImagePicker moreImagePicker = getOuterPicker();
                        // Records which tile was tapped, read through getCurrentIndex.
                        moreImagePicker.currentIndex = getAdapterPosition();

                        //显示底部选择弹窗
                        View windowDecorView = ((Activity) context).getWindow().getDecorView();
                        // The popup is built once and reused. Its listener maps option 0 to the
                        // gallery and option 1 to the camera, and sets the source type before
                        // launching so that onActivityResult reads the right path.
                        if (popupWindow == null) {
                            popupWindow = new BottomPopupWindow(context, new BottomPopupWindow.MyOnItemClickListener() {
                                /**
                                 * 弹窗选项点击回调
                                 *
                                 * @param v        被点击的View
                                 * @param position 被点击选项的位置
                                 * @param id       选项附带的数据
                                 */
                                @Override
                                public void onItemClick(View v, int position, Object id) {
                                    switch (position) {
                                        //打开相册
                                        case 0:
                                            //设置当前正在获取图片的类型
                                            moreImagePicker.setCurrentObtainImgType(1);
                                            moreImagePicker.openGallery();
                                            break;
                                        //打开相机
                                        case 1:
                                            //设置当前正在获取图片的类型
                                            moreImagePicker.setCurrentObtainImgType(2);
                                            moreImagePicker.openCamera();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            //显示窗口
                            popupWindow.showAtLocation(windowDecorView, Gravity.BOTTOM, 0, 0);
                        } else {
                            // A popup that is already showing is not shown again.
                            if (!popupWindow.isShowing()) {
                                //显示窗口
                                popupWindow.showAtLocation(windowDecorView, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }
                });
            } else {
                // The placeholder shows while loading, and both Glide caches are off, so the file
                // is read again on each bind.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(getPlaceHolder());
                requestOptions.skipMemoryCache(true);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(path);
                requestBuilder.apply(requestOptions);
                requestBuilder.into(photoView);

                // Delete buttons follow hideDelete, which setLimitPhotoNum turns on.
                deleteView.setVisibility(hideDelete ? GONE : VISIBLE);

                photoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, because
                        // notifyItemRemoved shifts later items without binding them again.
                        int position = ImagePickerViewHolder.this.getAdapterPosition();
                        showGallery(position);
                    }
                });
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = ImagePickerViewHolder.this.getAdapterPosition();
                        removeItem(position);
                        //删除事件回调
                        if (callBackListener != null) {
                        }
                    }
                });
            }
        }

        /**
         * 获取内部类外部引用对象(MoreImagePicker)
         *
         * @return -
         */
        final MoreImagePicker getOuterPicker() {
            // Gives the popup listener a handle to this picker instance.
            return MoreImagePicker.this;
        }
    }

    /**
     * 全屏浏览图片Adapter
     */
    private class GalleryPagerAdapter extends PagerAdapter {
        /**
         * 图片路径列表
         */
        private List<String> paths;

        /**
         * Keeps the list that showGallery built, with add tiles and empty paths already removed.
         */
        GalleryPagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page view created in instantiateItem.
            container.removeView((View) object);
        }

        /**
         * 获取有效的item数量
         *
         * @return
         */
        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        /**
         * 设置图片的缩放、加载
         *
         * @param container 容器
         * @param position  当前索引
         * @return -
         */
        @SuppressLint("CheckResult")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated on demand and loaded with the same uncached Glide options as
            // the grid; tapping the photo closes the overlay.
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_gallery, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_gallery_pic);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(getPlaceHolder());
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(paths.get(position));
            requestBuilder.apply(requestOptions);
            requestBuilder.into(photoView);

            photoView.setOnClickListener(new OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {
                    if (galleryView != null && decorView != null) {
                        setSystemBarUiVisibility(true);
                        decorView.removeView(galleryView);
                    }
                }
            });
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(view);
            return view;
        }

        /**
         * 判断view与object是否相等
         *
         * @param view   View is the same object
         * @param object object returned from instantiateItem(View, int)
         * @return -
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

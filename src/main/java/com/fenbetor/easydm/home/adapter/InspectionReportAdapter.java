/*
 * Binds inspection reports into list rows, each showing the exam date and up to four thumbnails.
 * onBindViewHolder reads the report's ";"-separated local path string first, or else its server
 * URL string. It hides the image views when the count has changed, then loads each image through
 * loadLocalImage or loadServerImage. Downloaded server images are saved as JPEG files under an
 * "images" folder and shown from disk. Their file paths are written back into the report and the
 * database by storeLocalPath, which runs on the main thread through mainHandler. Each ImageView's
 * plain tag holds the image it shows or is waiting for, and a keyed tag holds its index for the
 * preview screen.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.widget.imagepreview.ImagePagerPreviewActivity;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.InspectionReportDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.home.InspectionReportAddActivity;
import com.fenbetor.easydm.model.InspectionReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InspectionReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {
    /**
     * The caller's list is held as given, and getItemCount and onBindViewHolder read it directly,
     * so changes to it must be followed by an adapter notify call.
     */
    private List<InspectionReport> reports; //检查报告数据集
    private Context context; //上下文

    /**
     * Bound to the main looper, so view updates after background saves and every storeLocalPath
     * write run on the UI thread, one after another.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * @param context 上下文
     * @param data    数据集
     */
    public InspectionReportAdapter(Context context, List<InspectionReport> data) {
        super();
        this.reports = data;
        this.context = context;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View，并将其布局资源ID listview_inspection_report 载入
        View view = LayoutInflater.from(this.context).inflate(R.layout.listview_inspection_report, parent,
                false);
        //创建ViewHolder
        ReportViewHolder holder = new ReportViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        //在RecyclerView当前范围内，随着向上滑动，数据集数据一直在更新，对应的View也就一直在更新。position代表数据再集合中的位置
        final InspectionReport report = reports.get(position);
        // Tapping the date row opens the add screen in edit mode, with the whole report passed as
        // the serializable "DATA" extra.
        holder.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InspectionReportAddActivity.class);
                Bundle b = new Bundle();
                b.putString("OPERATION", "edit");
                b.putSerializable("DATA", report);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        // Local paths take priority over server URLs. Server URLs are then used only inside
        // loadLocalImage, as a per-slot fallback. Only indexes 0 to 3 have an image view, so a
        // string with five entries loads four images, although the stored count is 5.
        if (report.getPictureAndroidUrl() != null && report.getPictureAndroidUrl().length() > 0) {
            final List<String> localPaths = Arrays.asList(report.getPictureAndroidUrl().split(";"));
            resetImageViews(holder, localPaths.size());
            // The count stored here is read by resetImageViews on the next bind, so the views are
            // hidden only when the number of images differs.
            holder.imageContainer.setTag(localPaths.size());
            for (int i = 0; i < localPaths.size(); i++) {
                final String path = localPaths.get(i);
                switch (i) {
                    case 0:
                        loadLocalImage(i, path, holder.image1, report);
                        break;
                    case 1:
                        loadLocalImage(i, path, holder.image2, report);
                        break;
                    case 2:
                        loadLocalImage(i, path, holder.image3, report);
                        break;
                    case 3:
                        loadLocalImage(i, path, holder.image4, report);
                        break;
                }
            }
        } else if (report.getPictureUrl() != null && report.getPictureUrl().length()>0) {
            // Only the size of this list is read, and it always equals the number of server URLs.
            List<String> localPaths = new ArrayList<>();
            List<String> serverPaths = Arrays.asList(report.getPictureUrl().split(";"));
            for (int i = 0; i < serverPaths.size(); i++) {
                localPaths.add("");
            }
            resetImageViews(holder, localPaths.size());
            holder.imageContainer.setTag(serverPaths.size());
            for (int i = 0; i < serverPaths.size(); i++) {
                final String path = serverPaths.get(i);
                switch (i) {
                    case 0:
                        loadServerImage(i, path, holder.image1, report);
                        break;
                    case 1:
                        loadServerImage(i, path, holder.image2, report);
                        break;
                    case 2:
                        loadServerImage(i, path, holder.image3, report);
                        break;
                    case 3:
                        loadServerImage(i, path, holder.image4, report);
                        break;
                }
            }
        } else {
            // With no images, all four views are hidden unless the holder already recorded a count
            // of 0.
            resetImageViews(holder, 0);
            holder.imageContainer.setTag(0);
        }
        String examTime = report.getExamDate();
        // The exam date must have at least eight characters, laid out as YYYYMMDD. Characters 0–3,
        // 4–5 and 6–7 are joined with hyphens to give YYYY-MM-DD. A shorter or null string throws.
        String showText = examTime.substring(0,4) + "-" + examTime.substring(4,6) + "-" + examTime.substring(6,8);
        holder.timeText.setText(showText);
    }

    @Override
    public int getItemCount() {
        //返回数据集中数据总数
        return this.reports.size();
    }

    /**
     * The tag is an Integer set in onBindViewHolder and unboxed by the cast. When the counts
     * match, the views keep their visibility and images, so the loaders' plain-tag checks can skip
     * reloading. Otherwise all four are hidden, and each load call makes its own view visible
     * again.
     */
    public void resetImageViews(final ReportViewHolder holder, int size) {
        if (holder.imageContainer.getTag() == null
                || size != (int)holder.imageContainer.getTag()) {
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
        }
    }

    /**
     * Shows image `position` of a report that has local paths. If the view's plain tag already
     * equals the path, nothing is reloaded. If the local file exists, it is displayed. Otherwise
     * the server URL at the same index is used: a cached JPEG is shown if present, or else the
     * image is downloaded, saved and shown.
     */
    public void loadLocalImage(final int position, final String path, final ImageView iv, final InspectionReport report) {
        iv.setVisibility(View.VISIBLE);
        // The index sits under a keyed tag so that it does not clash with the plain tag. The click
        // listener reads it at click time, so a recycled view opens the preview at its current
        // index.
        iv.setTag(R.layout.diet_img_show_item,position);
        String[] localPathsArray = report.getPictureAndroidUrl().split(";");
        // With no server string, both the array and the list stay empty, so a missing local file
        // with no server URL shows nothing beyond the visible view.
        final String[] serverUrls = report.getPictureUrl() == null ? new String[0] : report.getPictureUrl().split(";");
        final List<String> localPaths = Arrays.asList(localPathsArray);
        final List<String> serverPaths = new ArrayList<>();
        if (report.getPictureUrl() != null && report.getPictureUrl().length() > 0) {
            serverPaths.addAll(Arrays.asList(serverUrls));
        }
        final String[] serverPaths_ = serverUrls;
        final String[] localPathsArray_ = localPathsArray;
        // The preview receives both the local and the server arrays, and the index from the keyed
        // tag.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePagerPreviewActivity.class);
                intent.putExtra("image_urls", localPathsArray_);
                intent.putExtra("image_server_urls", serverPaths_);
                intent.putExtra("image_index", (int) v.getTag(R.layout.diet_img_show_item));
                context.startActivity(intent);
            }
        });
        // The plain tag holds the path last displayed in this view, or a server URL still loading
        // into it. A match skips the reload when a row is rebound.
        if (iv.getTag() != null  && iv.getTag().equals(path)) {
            // 该图片已在显示，无需重新加载
        } else if (new File(path).exists()) {
            // The tag is set before displaying, so a rebind with the same path takes the skip
            // branch.
            iv.setTag(path);
            ImageLoader.getInstance().displayImage("file://" + path,iv);
        } else if (serverPaths.size() > position){
            final String serverPath = serverPaths.get(position);
            // For example, ".../abc.png" gives "abc.png". Its last four characters are cut, so the
            // cached file is ".../images/abc.jpg".
            final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
            // Cached images live in an "images" folder beside the external files directory, named
            // after the last segment of the server URL with its last four characters replaced by
            // ".jpg", the name they are saved under.
            final String filePath = context.getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0,fileName.length()-".png".length()) + ".jpg";
            if (new File(filePath).exists()) {
                ImageLoader.getInstance().displayImage("file://" + filePath,iv);
                // Tagging with filePath lets later binds skip the reload once storeLocalPath has
                // put this path into the report's local string.
                iv.setTag(filePath);
                // The search stops at the first entry equal to serverPath, so with duplicate URLs
                // the first matching slot receives the path. The thread only computes the index;
                // the write itself is posted to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int x = 0;
                        for (; x < serverPaths.size(); x++) {
                            String serverPathx = serverPaths.get(x);
                            if (serverPathx.equals(serverPath)) {
                                break;
                            }
                        }
                        // The report's current local string has one entry per local path, so an
                        // index at or past that length throws.
                        storeLocalPath(report, serverPaths.size(), x, filePath);
                    }
                }).start();
            } else {
                // The tag records the image this view waits for until the download is shown.
                iv.setTag(serverPath);
                // The image is loaded without a target view. Failure and cancellation do nothing,
                // so nothing is shown or stored, and the tag stays on serverPath.
                ImageLoader.getInstance().loadImage(serverPath, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        // The bitmap is saved off the UI thread. Display is posted only after the
                        // save, because it reads the saved file. The report is then updated with
                        // the same path.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BitmapUtil.saveToAppDirectory(context, bitmap, "images", fileName.substring(0,fileName.length()-".png".length()), BitmapUtil.Extension.jpg, 100);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view may have been rebound to another image meanwhile.
                                        if (!serverPath.equals(iv.getTag())) {
                                            return;
                                        }
                                        ImageLoader.getInstance().displayImage("file://" + filePath,iv);
                                        iv.setTag(filePath);
                                    }
                                });
                                int x = 0;
                                for (; x < serverPaths.size(); x++) {
                                    String serverPathx = serverPaths.get(x);
                                    if (serverPathx.equals(serverPath)) {
                                        break;
                                    }
                                }
                                storeLocalPath(report, serverPaths.size(), x, filePath);
                            }
                        }).start();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    /**
     * Shows image `position` of a report that has only server URLs. Unlike loadLocalImage, it does
     * not check whether a cached file exists, and it downloads unless the plain tag already equals
     * the cached file path. The preview receives only the server URLs.
     */
    public void loadServerImage(int position, final String serverPath, final ImageView iv, final InspectionReport report) {
        iv.setTag(R.layout.diet_img_show_item,position);
        iv.setVisibility(View.VISIBLE);
        final List<String> localPaths = new ArrayList<>();
        // getPictureUrl is non-empty here, because onBindViewHolder calls this only in that case.
        final String[] serverPathsArray = report.getPictureUrl().split(";");
        final List<String> serverPaths = Arrays.asList(serverPathsArray);
        for (int i = 0; i < serverPaths.size(); i++) {
            // "#" marks slots that have no local file yet. Only the slot for this image is
            // replaced; the other slots keep what the report already stores.
            localPaths.add("#");
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePagerPreviewActivity.class);
                intent.putExtra("image_server_urls", serverPathsArray);
                intent.putExtra("image_index", (int) v.getTag(R.layout.diet_img_show_item));
                context.startActivity(intent);
            }
        });
        final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
        final String filePath = context.getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0,fileName.length()-".png".length()) + ".jpg";
        // A plain tag equal to filePath means an earlier download for this view has completed and
        // is already displayed from disk.
        if (iv.getTag() != null && iv.getTag().equals(filePath)) {
            // 该图片已在显示，无需重新加载
        } else {
            // The tag records the image this view waits for until the download is shown.
            iv.setTag(serverPath);
            ImageLoader.getInstance().loadImage(serverPath, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(final String s, View view, final Bitmap bitmap) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapUtil.saveToAppDirectory(context, bitmap, "images", fileName.substring(0,fileName.length()-".png".length()), BitmapUtil.Extension.jpg, 100);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The view may have been rebound to another image meanwhile.
                                    if (!serverPath.equals(iv.getTag())) {
                                        return;
                                    }
                                    ImageLoader.getInstance().displayImage("file://" + filePath,iv);
                                    iv.setTag(filePath);
                                }
                            });
                            int x = 0;
                            for (; x < serverPaths.size(); x++) {
                                String serverPathx = serverPaths.get(x);
                                if (serverPathx.equals(serverPath)) {
                                    break;
                                }
                            }
                            // The count is the number of server URLs. storeLocalPath uses it only
                            // when the report has no local string yet.
                            storeLocalPath(report, localPaths.size(), x, filePath);
                        }
                    }).start();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
        position++;
    }

    /**
     * Writes one local path into the report's current local string on the UI thread, so updates
     * from several images are applied in turn, and stores the report.
     */
    private void storeLocalPath(final InspectionReport report, final int count, final int index, final String filePath) {
        // The read, modify and write of the report's string all happen in one posted runnable.
        // Because the runnables run in order on the main looper, concurrent downloads of the same
        // report do not overwrite each other's slots.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String current = report.getPictureAndroidUrl();
                List<String> paths = new ArrayList<>();
                // An existing local string is kept as it is, so slots already filled by earlier
                // downloads survive.
                if (current != null && current.length() > 0) {
                    paths.addAll(Arrays.asList(current.split(";")));
                } else {
                    for (int i = 0; i < count; i++) {
                        // "#" placeholders keep every slot non-empty. String.split drops trailing
                        // empty strings, so empty placeholders would shrink the list on the next
                        // read. For example, count 3 and index 1 on an empty string give
                        // "#;<path>;#".
                        paths.add("#");
                    }
                }
                paths.set(index, filePath);
                report.setPictureAndroidUrl(StringUtils.join(paths.toArray(),";"));
                // The whole report entity is written through the DAO on the main thread after each
                // image is saved.
                InspectionReportDao mInspectionReportDao = DatabaseHelper.getInstance().getDaoSession().getInspectionReportDao();
                mInspectionReportDao.update(report);
            }
        });
    }

}

/*
 * Feeds an ExpandableListView with food records grouped by day, using the same key snapshot, date
 * header and always-expanded scheme as the weight list. Each child row shows a meal icon and name,
 * the eating time, an optional description and a strip of photo thumbnails. Photo paths arrive as
 * ';'-separated lists: local files in pictureAndroidUrl and server URLs in pictureUrl, paired by
 * index. A local file is shown directly. Otherwise the image is downloaded, saved as a JPEG on a
 * worker thread, and swapped into the thumbnail on the main thread through mainHandler; the
 * record's local path list is then rewritten and saved through FoodRecordDao. Each thumbnail's
 * plain view tag records the source it is showing, which lets a recycled view skip reloading or
 * ignore a late download.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.widget.imagepreview.ImagePagerPreviewActivity;
import com.fenbetor.android.widget.imagepreview.ImgPreviewActivity;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.FoodRecordDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.home.FoodRecordAddActivity;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.widget.AutoFitLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

public class FoodRecordAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
	private Context context;
	/**
	 * Shared with the caller, not copied. Mutate it and then call notifyDataSetChanged so the
	 * snapshots below follow.
	 */
	private TreeMap<String, LinkedHashMap<String, FoodRecord>> groups;
	/**
	 * Entry i pairs with entry i of childMaps; both are rebuilt only by the constructor and
	 * notifyDataSetChanged.
	 */
	private Object[] groupKeys;
	private List<LinkedHashMap<String, FoodRecord>> childMaps;

    /**
     * Bound to the main looper so that download callbacks finishing on worker threads can touch
     * views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FoodRecordAdapter(Context context, TreeMap<String, LinkedHashMap<String, FoodRecord>> groups) {
		this.groups = groups;
		this.context = context;
		this.groupKeys = this.groups.keySet().toArray();
		childMaps = new ArrayList<LinkedHashMap<String, FoodRecord>>();
		for (Object groupName : groupKeys) {
			childMaps.add(this.groups.get(groupName));
		}
	}

	@Override
	public int getGroupCount() {
		return groupKeys.length;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		LinkedHashMap<String, FoodRecord> mFoodRecord = childMaps.get(groupPosition);
		return mFoodRecord.size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys[groupPosition];
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		LinkedHashMap<String, FoodRecord> mFoodRecord = childMaps.get(groupPosition);
		// Builds a new array of the map's values on every call, so childPosition follows insertion
		// order.
		return mFoodRecord.values().toArray()[childPosition];
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return (long) childPosition;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable as list items; taps go to the click listener set on each row's
		// layout.
		return false;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Rebuilds the key array and the parallel child list before observers are told, so the
		// redraw reads current counts.
		this.groupKeys = groups.keySet().toArray();
		childMaps.clear();
		for (Object groupName : groupKeys) {
			childMaps.add(groups.get(groupName));
		}
		super.notifyDataSetChanged();
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;  
        if (convertView == null) {  
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_diet_group, null);  
            viewHolder = new GroupViewHolder();  
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_dietrecord_date);  
            convertView.setTag(viewHolder);  
        }else {  
             viewHolder = (GroupViewHolder) convertView.getTag();  
         }
        // The key is expected as yyyyMMdd and is reformatted to yyyy-MM-dd. Keys under 8
        // characters throw StringIndexOutOfBoundsException.
        String string = groupKeys[groupPosition].toString();
        //获取当前Group的数据（记录）的日期，和当前日期做比较
        string = string.substring(0,4) + "-" + string.substring(4,6) + "-" + string.substring(6,8);
        
        // A difference of 0, 1 or 2 days picks the today, yesterday or day-before-yesterday label;
        // anything else shows the weekday.
        int diffDay = DateUtils2.getDayDiff(groupKeys[groupPosition].toString(), "yyyyMMdd");
        if (diffDay == 0){
        	string += " 今天";
        } else if(diffDay == 1){
        	string += " 昨天";
        } else if(diffDay == 2){
        	string += " 前天";
        } else{
        	string += " " + DateUtils2.getWeekDay(groupKeys[groupPosition].toString(), "yyyyMMdd");
        }
        
        viewHolder.dateText.setText(string);

		// keep every group expanded
		ExpandableListView eLV = (ExpandableListView) parent;
		// Runs on every bind, which re-expands each drawn group; parent must be an
		// ExpandableListView.
		eLV.expandGroup(groupPosition);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Obtained on every bind, not only for new rows, because thumbnail views may also need
		// inflating below.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ChildViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_diet_item, null);
			viewHolder = new ChildViewHolder();
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_diet_item);
			viewHolder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_diet_point);
			viewHolder.pointName = (TextView) convertView.findViewById(R.id.tv_diet_point);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_diet_desc);  
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_diet_time);
			viewHolder.picturesLayout = (AutoFitLinearLayout) convertView.findViewById(R.id.llyt_pics);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		final FoodRecord record = (FoodRecord) getChild(groupPosition,childPosition);
		String foodRecordId = record.getFoodRecordId();
		
		viewHolder.pointName.setText(record.getTimeName());
		// Time code 01 gets the breakfast icon, 03 lunch and 05 dinner. Any other code, including
		// one absent from this switch, gets the snack icon. A null code throws
		// NullPointerException in a string switch.
		switch (record.getTimeCode()) {
			case "01":
				viewHolder.pointIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_breakfast));
				break;
			case "03":
				viewHolder.pointIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_lunch));
				break;
			case "05":
				viewHolder.pointIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_dinner));
				break;
			default:
				viewHolder.pointIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_snack));
				break;
		}
		
		viewHolder.pointName.setTag(foodRecordId);
		// Characters 8–9 and 10–11 of eatTime are shown as HH:mm, so eatTime needs at least 12
		// characters.
		viewHolder.timeText.setText(record.getEatTime().substring(8,10) + ":" + record.getEatTime().substring(10,12));
		
		viewHolder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens FoodRecordAddActivity in edit mode with the record captured for this bind
				// as DATA.
				Intent intent = new Intent(context, FoodRecordAddActivity.class);
				Bundle data = new Bundle();
				data.putString("OPERATION","edit");
				data.putSerializable("DATA", record);
				intent.putExtras(data);
				context.startActivity(intent);
			}
		});
		// First branch: local paths exist. Thumbnail i shows local path i if that file exists.
		// Otherwise it falls back to server URL i, when there is one.
		if (record.getPictureAndroidUrl() != null && record.getPictureAndroidUrl().length() > 0) {
			final String[] localPathsArray = record.getPictureAndroidUrl().split(";");
            final String[] serverPathsArray;
            if (record.getPictureUrl() == null) {
                serverPathsArray = new String[]{};
            } else {
                serverPathsArray = record.getPictureUrl().split(";");
            }

            // Arrays.asList gives a fixed-size list backed by the array. The worker threads below
            // replace entries with set, but the list never grows or shrinks.
            final List<String> localPaths = Arrays.asList(localPathsArray);
            final List<String> serverPaths = new ArrayList<String>();
            // serverPaths stays empty when pictureUrl is null or empty, so the size check below
            // skips the download path.
            if (record.getPictureUrl() != null && record.getPictureUrl().length() > 0) {
                serverPaths.addAll(Arrays.asList(serverPathsArray));
            }
			// A recycled row keeps its thumbnails only if the count matches; otherwise they are
			// all dropped and reinflated, so none from another record linger.
			if (localPaths.size() != viewHolder.picturesLayout.getChildCount()){
	        	viewHolder.picturesLayout.removeAllViews();
	        }

            viewHolder.picturesLayout.setVisibility(View.VISIBLE);
            viewHolder.picturesLayout.setChildCount(localPaths.size());
            int i = 0;
            for (final String value : localPaths) {
                final View view;
                // Reuses the existing thumbnail at index i when there is one. A freshly inflated
                // view stores its index under the layout id key, and that key is separate from the
                // plain tag used for the source.
                if (viewHolder.picturesLayout.getChildAt(i) != null) {
                    view = viewHolder.picturesLayout.getChildAt(i);
                } else {
                    view = inflater.inflate(R.layout.diet_img_show_item, null);
                    view.setTag(R.layout.diet_img_show_item,i);
                    viewHolder.picturesLayout.addView(view);
                }
                final String[] serverPathsCopy = serverPathsArray;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerPreviewActivity.class);
                        // The preview receives both path arrays and the tapped index. The index is
                        // read from the keyed tag, not from the loop variable.
                        intent.putExtra("image_urls", localPathsArray);
                        intent.putExtra("image_server_urls", serverPathsCopy);
                        intent.putExtra("image_index", (int)v.getTag(R.layout.diet_img_show_item));
                        context.startActivity(intent);
                    }
                });

                final ImageView imgDiet = (ImageView) view.findViewById(R.id.img_diet);
                // Reloads when the view has no source tag, when its tag names a different source,
                // or when it still shows the default loading drawable. A view already showing this
                // path is left alone.
                if (view.getTag() == null || !view.getTag().equals(value) || imgDiet.getDrawable().getCurrent().getConstantState().equals(
                        context.getResources().getDrawable(R.drawable.img_default_loading).getConstantState())) {

                    // Existing local file: displayed directly and tagged with its path, so the
                    // next bind skips it.
                    if (new File(value).exists()) {
                        view.setTag(value);
                        ImageLoader.getInstance().displayImage("file://" + value, imgDiet);
                    } else if (serverPaths.size() > i) {
                        final String serverPath = serverPaths.get(i);
                        // Base name after the last '/'. The expression below drops its last 4
                        // characters, which assumes a dot and a three-letter extension.
                        final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
                        // A server path ending in "/photo.jpg" or "/photo.png" maps to "<parent of
                        // external files dir>/images/photo.jpg", the name the download is saved
                        // under.
                        final String filePath = context.getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0, fileName.length() - 4) + ".jpg";
                        // An earlier download is already on disk: show it now, then point the
                        // record at it.
                        if (new File(filePath).exists()) {
                            ImageLoader.getInstance().displayImage("file://" + filePath, imgDiet);
                            view.setTag(filePath);

                            // The lookup and database update run off the main thread. The loop
                            // finds the URL's index j, that slot of localPaths gets the cached
                            // path, and the joined list is saved, so later binds take the
                            // local-file branch.
                            new Thread(new Runnable() {
                                public void run() {
                                    int j = 0;
                                    while (j < serverPaths.size() && !serverPaths.get(j).equals(serverPath)) {
                                        j++;
                                    }

                                    localPaths.set(j, filePath);
                                    record.setPictureAndroidUrl(StringUtils.join(localPaths.toArray(), ";"));
                                    FoodRecordDao mFoodRecordDao = DatabaseHelper.getInstance().getDaoSession().getFoodRecordDao();
                                    mFoodRecordDao.update(record);
                                }
                            }).start();
                        } else {
                            // Tagged before the async load, so the completion callback can tell
                            // whether the view still belongs to this URL.
                            view.setTag(serverPath);
                            // loadImage returns the bitmap without binding it to the view; the
                            // bitmap is first saved to disk and then shown from that file.
                            ImageLoader.getInstance().loadImage(serverPath, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String s, View loadedView, final Bitmap bitmap) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            // Saved as a quality-100 JPEG under the images
                                            // directory. Its base name is the same one used to
                                            // build filePath above.
                                            BitmapUtil.saveToAppDirectory(context,bitmap,"images",fileName.substring(0,fileName.length() - 4), BitmapUtil.Extension.jpg, 100);

                                            // View changes must happen on the main thread. If the
                                            // view was rebound to another source meanwhile, its
                                            // tag no longer equals serverPath and nothing is
                                            // shown.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (serverPath.equals(view.getTag())) {
                                                        ImageLoader.getInstance().displayImage("file://" + filePath, imgDiet);
                                                        view.setTag(filePath);
                                                    }
                                                }
                                            });

                                            // Same index lookup and write-back as the cached-file
                                            // case. It runs on this worker thread right after the
                                            // save, whether or not the view was updated.
                                            int j = 0;
                                            while (j < serverPaths.size() && !serverPaths.get(j).equals(serverPath)) {
                                                j++;
                                            }

                                            localPaths.set(j, filePath);
                                            record.setPictureAndroidUrl(StringUtils.join(localPaths.toArray(), ";"));
                                            FoodRecordDao mFoodRecordDao = DatabaseHelper.getInstance().getDaoSession().getFoodRecordDao();
                                            mFoodRecordDao.update(record);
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

                i++;
            }
		}else if (record.getPictureUrl() != null && record.getPictureUrl().length() > 0){
            final List<String> localPaths = new ArrayList<String>();
            final String[] serverPathsArray;
            // Always false here, since this branch requires a non-empty pictureUrl.
            if (record.getPictureUrl() == null) {
                serverPathsArray = new String[]{};
            } else {
                serverPathsArray = record.getPictureUrl().split(";");
            }

			final List<String> serverPaths = Arrays.asList(serverPathsArray);
            // One empty slot per URL keeps localPaths index-aligned with serverPaths. With three
            // URLs and only the second saved, the list holds "", path and "" before being joined.
            for (int i = 0;i<serverPaths.size();i++){
                localPaths.add("");
            }
			
            // As in the first branch, a count mismatch clears the old thumbnails before reuse.
            if (localPaths.size() != viewHolder.picturesLayout.getChildCount()){
                viewHolder.picturesLayout.removeAllViews();
            }

			viewHolder.picturesLayout.setVisibility(View.VISIBLE);
            viewHolder.picturesLayout.setChildCount(localPaths.size());
            int i = 0;
			for (final String value : serverPaths) {
                final View view;
                // Reused views keep the index stored under the layout id key when they were first
                // inflated.
                if (viewHolder.picturesLayout.getChildAt(i) != null) {
                    view = viewHolder.picturesLayout.getChildAt(i);
                } else {
                    view = inflater.inflate(R.layout.diet_img_show_item, null);
                    view.setTag(R.layout.diet_img_show_item,i);
                    viewHolder.picturesLayout.addView(view);
                }

                final String[] serverPathsCopy = serverPathsArray;
                // This listener is reattached on every bind. Its preview receives the server URLs
                // alone.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerPreviewActivity.class);
                        intent.putExtra("image_urls", serverPathsCopy);
                        intent.putExtra("image_index", (int)v.getTag(R.layout.diet_img_show_item));
                        context.startActivity(intent);
                    }
                });

                final ImageView imgDiet = (ImageView) view.findViewById(R.id.img_diet);
                // Local file name derived the same way as in the first branch: base name without
                // its last 4 characters, plus .jpg under the images directory.
                final String fileName = value.substring(value.lastIndexOf("/") + 1);
                final String filePath = context.getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0, fileName.length() - 4) + ".jpg";

                // Skips reloading only when the view already shows this file and not the loading
                // placeholder. Otherwise the image is fetched from the server, even if filePath
                // already exists on disk.
                if (view.getTag() == null || !view.getTag().equals(filePath) || imgDiet.getDrawable().getCurrent().getConstantState().equals(
                        context.getResources().getDrawable(R.drawable.img_default_loading).getConstantState())) {

                    final String serverPath = value;
                    // The tag marks the pending URL; a rebind before the download ends changes it
                    // and cancels the swap below.
                    view.setTag(serverPath);
                    ImageLoader.getInstance().loadImage(value, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) { }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) { }

                        @Override
                        public void onLoadingComplete(String s, View loadedView, final Bitmap bitmap) {
                            new Thread(new Runnable() {
                                public void run() {
                                    // Written to the file that filePath names, so the main-thread
                                    // swap and later binds find it.
                                    BitmapUtil.saveToAppDirectory(context, bitmap, "images", fileName.substring(0, fileName.length() - 4), BitmapUtil.Extension.jpg, 100);

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Shows the saved file only if this view is still
                                            // waiting for the same URL, then retags it with the
                                            // file path so the next bind skips the download.
                                            if (serverPath.equals(view.getTag())) {
                                                ImageLoader.getInstance().displayImage("file://" + filePath, imgDiet);
                                                view.setTag(filePath);
                                            }
                                        }
                                    });

                                    // Fills the URL's slot in localPaths and saves the joined
                                    // list. Later binds then see pictureAndroidUrl and take the
                                    // first branch.
                                    int j = 0;
                                    while (j < serverPaths.size() && !serverPaths.get(j).equals(serverPath)) {
                                        j++;
                                    }

                                    localPaths.set(j, filePath);
                                    record.setPictureAndroidUrl(StringUtils.join(localPaths.toArray(), ";"));
                                    FoodRecordDao mFoodRecordDao = DatabaseHelper.getInstance().getDaoSession().getFoodRecordDao();
                                    mFoodRecordDao.update(record);
                                }
                            }).start();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) { }
                    });
                }
                i++;
            }
		}else {
			// Hidden and emptied so a recycled row from a record with photos shows none.
			viewHolder.picturesLayout.setVisibility(View.GONE);
			viewHolder.picturesLayout.removeAllViews();
		}
		
		// Shown with a 描述: prefix only when present; otherwise it is hidden so a recycled row
		// drops the previous text.
		if (!StringUtils.isEmpty(record.getDesc())) {
			viewHolder.descText.setVisibility(View.VISIBLE);
			viewHolder.descText.setText("描述:" + record.getDesc());
		}else{
			viewHolder.descText.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Cached in the group row's tag so recycled headers skip findViewById.
	 */
	static class GroupViewHolder {  
		public TextView dateText;  
    }  

	/**
	 * Cached in the child row's tag; picturesLayout's children are reused across binds by index.
	 */
	static class ChildViewHolder {
		public RelativeLayout itemLayout;
		public ImageView pointIcon;
		public TextView pointName;
		public TextView descText;
		public TextView timeText;
		public AutoFitLinearLayout picturesLayout;
	}
	
	/**
     * 查看图片
     */
	View.OnClickListener imageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens ImgPreviewActivity with the clicked view's tag as path, or an empty string
			// when the view has no tag.
			Intent intent = new Intent(context, ImgPreviewActivity.class);
			intent.putExtra("path",v.getTag() == null ? "" : (String)v.getTag());
			context.startActivity(intent);
		}
	};

}

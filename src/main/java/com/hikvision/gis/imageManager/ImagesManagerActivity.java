/*
 * Shows the photo and video thumbnails stored under a root folder, grouped by date subfolder, and
 * lets the user select and delete them. Loading runs on a background thread started by
 * startLoading. runImageScan first collects the non-empty subfolders, then reads each one's
 * thumbnails folder and hands every filled group to the UI thread through the handler, where
 * onGroupLoaded adds it to the adapter. Both threads share the aborted flag. abortWorker sets it
 * and joins the thread, and reloads, unmounts, deletions and teardown call it before acting. A
 * storage broadcast receiver and the live-state flag in the state preferences decide when a scan
 * is restarted, and a scan also deletes empty folders and broken thumbnail/original pairs from
 * disk.
 */
package com.hikvision.gis.imageManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ScreenConfig;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.imageManager.module.Image;
import com.hikvision.gis.imageManager.module.ImageFolder;
import com.hikvision.gis.imageManager.ui.ImageListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 图片（拍照和录像缩略图）管理界面。功能包括加载图片缩略图以及删除图片。
 */
public class ImagesManagerActivity extends BaseActivity implements
		View.OnClickListener, ImageListAdapter.SelectionListener {

	private final String logTag = "ImagesManagerActivity";
	/**
	 * Display modes passed to the adapter through setMode. In modeDelete the confirm button also
	 * shows the delete text instead of the upload text.
	 */
	private final int modeNormal = 0;
	private final int modeDelete = 2;
	private BroadcastReceiver mediaReceiver;
	/**
	 * True while external storage is not mounted. It is read once at start-up from Environment,
	 * and after that only setSdcardUnmounted changes it, driven by the media receiver.
	 */
	private boolean sdcardUnmounted;
	private ImageView backButton = null;
	private ImageView noImagesView = null;
	private ListView listView = null;
	private ImageListAdapter adapter = null;
	private ProgressBar progressBar = null;
	private RelativeLayout deleteLayout = null;
	private RelativeLayout switchDeleteView = null;
	private TextView confirmButton = null;
	private TextView cancelButton = null;
	private LinearLayout confirmCancelLayout;
	private int mode = modeNormal;
	/**
	 * onResume rescans only while this is true and the live-state flag is set. Cancelling delete
	 * mode and tapping an image set it.
	 */
	private boolean needsReload = true;
    /**
     * The timer thread in onPositionChanged writes this and the UI thread reads it, so it is
     * volatile. It stays false for 800 ms after a tap so a second tap cannot open another detail
     * screen.
     */
    private volatile boolean clickEnabled=true;

	/**
	 * First visible row saved when scrolling stops; -1 means none saved. onGroupLoaded restores it
	 * once and resets it.
	 */
	private int firstVisiblePosition = -1;
	/**
	 * Root folder whose subfolders are scanned as dates, taken from the state preferences. It
	 * stays empty if those preferences are unavailable.
	 */
	private String sdcardPicturePath = "";
	private GlobalApplication app = null;
	private ScreenConfig imageRepository = null;
	private StatePreferences imageState = null;
	private Thread worker = null;
	private final Handler handler = new Handler();
	/**
	 * Stop flag shared with the scan thread. The scan checks it between folders and files and
	 * returns early once abortWorker sets it.
	 */
	volatile boolean aborted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_manager_page);
		// Preferences have to be read before bindViews, because the adapter is built with
		// imageRepository.
		loadAppState();
		bindViews();
		initReceiverAndLoad();
	}

	private void loadAppState() {
		app = GlobalApplication.getInstance();
		if (null != app) {
			imageRepository = app.getTrackPrefs();
			imageState = app.getStatePrefs();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.debug(logTag, "onStop");
	}

	@Override
	protected void onDestroy() {
		// Joins the scan thread first, so no scan keeps running after the activity is gone.
		abortWorker();
		unregisterReceiver(mediaReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initReceiverAndLoad sets the live flag, so the first resume after onCreate stops the
		// scan started there and starts a new one. Clearing the flag below means an ordinary pause
		// and resume does not rescan.
		if (imageState.isLiveState()) {
			Logger.debug(logTag, "onResume RefreshImage");
			abortWorker();
			if (!sdcardUnmounted && needsReload) {
				if (mode == modeNormal || mode == modeDelete) {
					startLoading(true, false);
				} else {
					startLoading(false, false);
				}
			}
			imageState.setLiveState(false);
		}
	}

	private void bindViews() {
		deleteLayout = (RelativeLayout) findViewById(R.id.DeleteLayout);
		backButton = (ImageView) findViewById(R.id.imagesmgr_back_btn);
		backButton.setOnClickListener(this);

		switchDeleteView = (RelativeLayout) findViewById(R.id.ImageManager_switchdelete_view);
		confirmButton = (TextView) findViewById(R.id.ImageManager_confirm_btn);
		confirmButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.ImageManager_cancel_btn);
		cancelButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		// Only the idle state is handled. The first visible row is remembered so that
		// onGroupLoaded can scroll back to it after a reload.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					firstVisiblePosition = view.getFirstVisiblePosition();
					Logger.debug(logTag, "getFirstVisiblePosition:"
							+ view.getFirstVisiblePosition());
					Logger.debug(logTag, "getLastVisiblePosition:"
							+ view.getLastVisiblePosition());
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The adapter reports taps through onPositionChanged and selection counts through
		// onCountChanged.
		adapter = new ImageListAdapter(this, imageRepository);
		adapter.setSelectionListener(this);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.waitting_pb);
		noImagesView = (ImageView) findViewById(R.id.no_Images_imageView);
		confirmCancelLayout = (LinearLayout) findViewById(R.id.confirm_cancel_ly);
	}

	private void initReceiverAndLoad() {
		if (imageState != null) {
			imageState.setLiveState(true);
			sdcardPicturePath = imageState.getFilePath();
		}
		mediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleMediaEvent(intent);
			}
		};
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Storage broadcasts carry a file URI, so the filter needs the file scheme for any of them
		// to match.
		iFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, iFilter);
		// The current storage state is read once here; later changes arrive only through the
		// receiver.
		sdcardUnmounted = !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		
		Logger.debug(logTag, "onStart mUnmounted:" + sdcardUnmounted);
		if (sdcardUnmounted) {
			showCenteredToast(R.string.images_playback_sdcard_unusable);
			showNoImagesView();
		} else {
			if (mode == modeNormal || mode == modeDelete) {
				startLoading(true, false);
			} else {
				startLoading(false, false);
			}
		}
	}

	/**
	 * A mount action clears the unmounted state, any of the four removal actions sets it, and
	 * every other action is ignored.
	 */
	private void handleMediaEvent(Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			setSdcardUnmounted(false);
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_REMOVED)
				|| action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
				|| action.equals(Intent.ACTION_MEDIA_EJECT)) {
			Logger.debug(logTag, "onReceiveMediaBroadcast action:" + action);
			setSdcardUnmounted(true);
		}
	}

	private void setSdcardUnmounted(boolean newValue) {
		// A repeated broadcast with the same state does nothing. On a real change the running scan
		// is stopped before the new state takes effect, and a remount shows the list again and
		// starts a fresh scan.
		if (newValue != this.sdcardUnmounted) {
			abortWorker();
			this.sdcardUnmounted = newValue;
			Logger.debug(logTag, "rebake mUnmounted:" + this.sdcardUnmounted);
			if (this.sdcardUnmounted) {
				showCenteredToast(R.string.images_playback_sdcard_unusable);
				showNoImagesView();
			} else {
				showImageList();
				if (mode == modeNormal || mode == modeDelete) {
					startLoading(true, false);
				} else {
					startLoading(false, false);
				}
			}
		}
	}

	/*
	 * 显示没有图片时的UI操作
	 */
	private void showNoImagesView() {
		if (null != deleteLayout) {
			deleteLayout.setVisibility(View.INVISIBLE);
		}
		if (null != noImagesView) {
			noImagesView.setVisibility(View.VISIBLE);
		}
		if (null != listView) {
			listView.setVisibility(View.INVISIBLE);
		}
		if (null != progressBar) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/*
	 * 显示图片列表
	 */
	private void showImageList() {
		if (null != noImagesView) {
			noImagesView.setVisibility(View.INVISIBLE);
		}
		if (null != listView) {
			listView.setVisibility(View.VISIBLE);
		}
		if (null != progressBar) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void startLoading(boolean needDeleteMode, boolean loadAll) {
		// Clears the stop flag left by an earlier abortWorker. Every caller stops the previous
		// scan first, because the worker field is simply replaced here.
		aborted = false;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		worker = new Thread() {
			public void run() {
				runImageScan();
			}
		};
		worker.start();
	}

	/**
	 * 在子线程中运行异步任务。
	 */
	private void runImageScan() {
		// Runs on the worker thread in two stages: it builds empty groups in descending name
		// order, then fills them from disk. It checks the stop flag after each stage and returns
		// if it is set.
		ArrayList<ImageFolder> dateList = new ArrayList<ImageFolder>();
		scanDateFolders(sdcardPicturePath, dateList);
		if (aborted) {
			return;
		}

		loadDateImages(dateList);
		if (aborted) {
			return;
		}

		// This is posted after every group update that loadDateImages queued, so when it runs on
		// the UI thread the adapter already holds every group found. An empty adapter at that
		// point means the scan found nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter.getCount() == 0) {
					Logger.debug(logTag, "showNoImagesView");
					showNoImagesView();
				}
			}
		});

		Logger.debug(logTag, "workerRun done");

	}

	private void abortWorker() {
		if (null != worker) {
			Logger.debug(logTag, "abortWorker start");
			// Runs on the UI thread, where join blocks until the scan thread notices this flag at
			// its next check.
			aborted = true;
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			try {
				worker.join();
			} catch (InterruptedException ignore) {
				Logger.error(logTag, "join interrupted");
			}
			worker = null;
			// Clears queued what-0 messages on the UI handler before the adapter is reset for the
			// next scan.
			handler.removeMessages(0);
			adapter.release();
			adapter.refresh();
			Logger.debug(logTag, "abortWorker done");
		}
	}

	/**
	 * 扫描获取存有图片文件的时间日期文件夹列表。
	 * 
	 * @param rootPath
	 *            根目录路径
	 * @param imageGroups
	 *            存放时间日期列表
	 */
	private void scanDateFolders(String rootPath,
			ArrayList<ImageFolder> imageGroups) {
		Logger.info(logTag, "loadDateList .path:" + rootPath);
		ArrayList<String> dates = new ArrayList<String>();

		File sdcardDirFile = new File(rootPath);
		// Each subfolder with at least one entry becomes a date, and an empty subfolder is
		// deleted.
		if (null != sdcardDirFile && sdcardDirFile.exists()) {
			File[] dateDirFiles = sdcardDirFile.listFiles();
			if (null != dateDirFiles) {
				for (File dateDirFile : dateDirFiles) {
					if (aborted) {
						return;
					}
					if (null != dateDirFile && dateDirFile.isDirectory()) {
						File[] videoAdnImageDirFiles = dateDirFile.listFiles();
						if (null != videoAdnImageDirFiles
								&& videoAdnImageDirFiles.length > 0) {
							dates.add(dateDirFile.getName());
						} else {
							if (dateDirFile.delete()) {
								Logger.info(logTag,
										"loadDateList empty Directory deleted");
							}
						}
					}
				}
			}

			// Names are sorted case-insensitively and then read from the end, so groups come out
			// in descending order. For example, a, C, b sorts to a, b, C, and the groups are added
			// as C, b, a.
			Collections.sort(dates, String.CASE_INSENSITIVE_ORDER);
		}

		int i = dates.size();
		if (i > 0) {
			for (--i; i >= 0; --i) {
				if (aborted) {
					return;
				}
				String date = dates.get(i);
				Logger.debug(logTag, "loadDateList file getAbsolutePath:"
						+ date);
				// Each group starts with an empty image list that loadDateImages fills later.
				ArrayList<Image> imageList = new ArrayList<Image>();
				imageGroups.add(new ImageFolder(date, imageList));
			}
		}
	}

	private void onGroupLoaded(final ImageFolder group) {
		// Runs on the UI thread once for each group that holds images. The first group hides the
		// progress bar by switching to the list view.
		if (null != group) {
			adapter.addGroup(group);
		}

		if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			showImageList();
		}

		adapter.refresh();
		Logger.debug(logTag, "updateListImagesManagerListItem mFirstVisiblePosition:"
				+ firstVisiblePosition);
		// A saved scroll position is applied only once the list has more rows than that position,
		// and then it is forgotten.
		if (firstVisiblePosition >= 0
				&& adapter.getCount() > firstVisiblePosition) {
			listView.setSelection(firstVisiblePosition);
			firstVisiblePosition = -1;
		}
	}

	private void loadDateImages(ArrayList<ImageFolder> dateList) {
		final int dateListSize = dateList.size();
		Logger.debug(logTag, "loadDateImagesList dateList.size:" + dateListSize);
		// Groups are processed in list order, so the newest name is posted first, and the loop
		// stops early once the stop flag is set.
		for (int j = 0; j < dateListSize && !aborted; j++) {

			int count = 0;
			final ImageFolder group = dateList.get(j);
			// Gives null unless the folder name has eight characters.
			String date = formatDate(group.getName());
			Logger.debug(logTag, "mSDcardPicturePath:" + sdcardPicturePath);
			// The path is built from the raw folder name before collectImages runs, because that
			// call renames the group to the display date.
			String dateDirPath = sdcardPicturePath + "/" + dateList.get(j).getName();
			Logger.debug(logTag, "loadDateImagesList path:" + dateDirPath);
			File dateDirFile = new File(dateDirPath);
			if (null != dateDirFile && dateDirFile.exists()) {
				File[] dateDirMemberFiles = dateDirFile.listFiles();
				if (null != dateDirMemberFiles) {
					final int memberCount = dateDirMemberFiles.length;
					Logger.debug(logTag, "loadDateImagesList files.length:"
							+ memberCount);
					if (memberCount > 0) {
						// Entries are read in reverse listing order. Only a subfolder named
						// thumbnails, in any letter case, is read for images.
						for (int currentIndex = memberCount - 1; currentIndex >= 0; --currentIndex) {
							if (aborted) {
								return;
							}
							File memberFile = dateDirMemberFiles[currentIndex];
							if (memberFile.isDirectory()
									&& memberFile.getName().equalsIgnoreCase("thumbnails")) {
								File[] thumbnailFiles = memberFile.listFiles();
								if (null != thumbnailFiles && thumbnailFiles.length > 0) {
									String thumnailsListDir = memberFile.getAbsolutePath();
									if (null != thumnailsListDir) {
										count = collectImages(group, new File(thumnailsListDir), date);
									}
								} else {
									// An emptied thumbnails folder goes, so the date folder can be deleted below.
									memberFile.delete();
								}
							}
						}

						// No valid image was found, so the date folder is deleted. File.delete
						// only succeeds on an empty folder, and the log shows whether it did.
						if (count == 0) {
							Logger.debug(logTag, "delete list empty path:"
									+ dateDirPath + " " + dateDirFile.delete());
						} else {
							Logger.debug(logTag, "loadDateImagesList add list item:"
									+ group.getName() + ", imageCount:" + count);
							// The group is handed to the UI thread, because the adapter and views
							// may only be changed on that thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									onGroupLoaded(group);
								}
							});
						}
					} else {
						// A date folder that lists no entries is deleted here as well.
						Logger.debug(logTag, "delete list empty path:"
								+ dateDirPath + " " + dateDirFile.delete());
					}
				}
			}
		}
	}

	/*
	 * 转换时间戳格式为显示所需的形式。
	 */
	private String formatDate(String dateString) {
		Logger.debug(logTag, "transToShowString,dataL" + dateString);
		// Only eight-character names are formatted, split 4-2-2 with dashes. For example, 12345678
		// becomes 1234-56-78.
		if (dateString.length() != 8) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(dateString.subSequence(0, 4)).append("-")
				.append(dateString.substring(4, 6)).append("-")
				.append(dateString.substring(6, 8));
		return builder.toString();
	}

	/**
	 * 收集当天图片的信息并加入此日的ImageFolder对象。
	 * 
	 * @param imageFolder
	 *            当天的图片分组
	 * @param thumbnailsImageDir
	 *            缩略图目录
	 * @param date
	 *            显示用的日期
	 * @return 加入的图片数量
	 */
	private int collectImages(ImageFolder imageFolder, File thumbnailsImageDir,
			String date) {
		File[] files = null;
		// When the folder is null or cannot be listed, the loop never runs and the count is 0.
		if (null != thumbnailsImageDir) {
			files = thumbnailsImageDir.listFiles();
		}

		int i = 0;
		int count = 0;
		if (null != files) {
			i = files.length;
		}

		for (int j = 0; j < i; ++j) {
			if (aborted) {
				return count;
			}
			String thumbnailPath = files[j].getAbsolutePath().trim();
			int fileType = getFileType(thumbnailPath);
			// 3: video thumbnail (.jpeg), 1: picture (.jpg)
			if (fileType == 3 || fileType == 1) {
				// The original lies beside the thumbnails folder. For example,
				// root/X/thumbnails/v.jpeg pairs with root/X/v.mp4, and root/X/thumbnails/p.jpg
				// pairs with root/X/p.jpg.
				String originalPath = getOriginalPath(fileType, thumbnailPath);
				String filePath = fileBaseName(thumbnailPath);
				File originalImage = new File(originalPath);
				File thumbnail = new File(thumbnailPath);
				// Both halves must exist and be non-empty. Otherwise whichever half exists is
				// deleted, so a broken pair is not offered again on the next scan.
				if (null != originalImage && originalImage.exists()
						&& originalImage.length() > 0 && null != thumbnail
						&& thumbnail.exists() && thumbnail.length() > 0) {
					Image img = new Image();
					img.setBigImagePath(originalPath);
					img.setName(filePath);
					img.setThumbnailsPath(thumbnailPath);
					img.setType(fileType);
					img.setDay(date);
					++count;
					Logger.debug(logTag,
							"getSameDayImagesList,image:" + img.getName()
									+ " added.");
					imageFolder.getImages().add(img);
					// From here on the group's name is the display date, not the folder name.
					imageFolder.setName(date);
				} else {
					if (originalImage != null && originalImage.exists()
							&& originalImage.delete()) {
						Logger.info(logTag,
								"getSameDayImagesList,tempBigImage deleted.");
					}
					if (null != thumbnail && thumbnail.exists()
							&& thumbnail.delete()) {
						Logger.info(logTag,
								"getSameDayImagesList,tempThumbnailImage deleted.");
					}
				}
			}

		}
		// Image also serves as the Comparator here, and the group's list is sorted in place with
		// it.
		Collections.sort(imageFolder.getImages(), new Image());
		return count;
	}

	// Extract file base name
	private String fileBaseName(String filePath) {
		// For /a/b/name.jpg, sep is 4 and dot is 9. The part after the slash is name.jpg, and its
		// first 9-4-1 = 4 characters give name. Callers pass only paths that have a dot after the
		// last slash.
		int sep = filePath.lastIndexOf("/");
		int dot = filePath.lastIndexOf(".");
		return filePath.substring(sep + 1, filePath.length())
				.substring(0, dot - sep - 1).trim();
	}

	// Check if file type is jpg: return 3 for ".jpeg" (video thumbnail),
	// 1 for other jpg files, -1 if file type is neither jpg nor jpeg.
	private int getFileType(String filePath) {
		int dot = filePath.lastIndexOf(".");
		if (dot < 0) {
			return -1;
		}
		// The extension match ignores case but the video test is exact, so .JPEG counts as a
		// picture (1) and only lowercase .jpeg gives 3.
		String extName = filePath.substring(dot, filePath.length()).trim();

		if (extName.equalsIgnoreCase(".jpg")
				|| extName.equalsIgnoreCase(".jpeg")) {
			return !extName.equals(".jpeg") ? 1
					: 3;
		} else {
			return -1;
		}
	}

	// Generate original image's path according to its thumbnail's path and
	// fileType.
	private String getOriginalPath(int fileType, String thumbnailPath) {
		// Every /thumbnails/ segment is dropped, and for videos every .jpeg in the path becomes
		// .mp4.
		String imgPath = thumbnailPath.replace("/thumbnails/", "/");
		if (fileType == 3) {
			return imgPath.replace(".jpeg", ".mp4");
		} else {
			return imgPath;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the four known view ids and ignores all others.
		switch (v.getId()) {
		case R.id.ImageManager_switchdelete_btn: {
			enterDeleteMode();
		}
			break;
		case R.id.ImageManager_confirm_btn: {
			Logger.error(logTag, "confrim:" + mode);
			confirmSelection(true);

		}
			break;
		case R.id.ImageManager_cancel_btn: {
			Logger.error(logTag, "cancel:" + mode);
			confirmSelection(false);
		}
			break;
		case R.id.imagesmgr_back_btn: {
			finish();
		}
			break;
		}
	}

	private void enterDeleteMode() {
		// Does nothing while the list is empty. Otherwise it swaps the switch bar for the
		// confirm/cancel bar and resets the count label to zero.
		if (adapter != null && adapter.getCount() > 0) {
			mode = modeDelete;
			if (!sdcardUnmounted) {
			}
			switchDeleteView.setVisibility(View.GONE);
			confirmCancelLayout.setVisibility(View.VISIBLE);
			confirmButton.setText(getResources().getString(
					R.string.images_manager_delete)
					+ "(0)");
			adapter.setMode(mode);
		}
	}

	private void confirmSelection(boolean confirm) {
		// Confirm and cancel act only in delete mode.
		if (mode == modeDelete) {
			handleDeleteResult(confirm);
		}
	}

	private void handleDeleteResult(boolean could_delete) {
		if (adapter != null) {
			// Cancel keeps the files, clears the selection, and returns to normal mode with the
			// upload label.
			if (!could_delete) {
				needsReload = true;
				adapter.clearSelection();
				mode = modeNormal;
				switchDeleteView.setVisibility(View.VISIBLE);
				confirmCancelLayout.setVisibility(View.GONE);
				confirmButton.setText(getResources().getString(
						R.string.images_manager_upload)
						+ "(0)");
				adapter.setMode(mode);
			} else {
				Logger.error(logTag, "delete size:" + adapter.getSelectedCount()
						+ "---mUnMounted:" + sdcardUnmounted);
				// Confirming with nothing selected only shows a hint and stays in delete mode.
				if (adapter.getSelectedCount() <= 0) {
					Toast.makeText(this, getResources().getString(R.string.image_upload_lessNum_string), Toast.LENGTH_SHORT).show();
				} else {
					Logger.error(
							logTag,
							"delete size:" + adapter.getSelectedCount()
									+ "---mUnMounted:" + sdcardUnmounted);
					// After deleting, the running scan is stopped and, if storage is mounted, the
					// list is rebuilt from disk, so it shows what is actually left.
					adapter.deleteSelected();
					mode = modeNormal;
					abortWorker();
					if (!sdcardUnmounted) {
						startLoading(true, false);
					}
					switchDeleteView.setVisibility(View.VISIBLE);
					confirmCancelLayout.setVisibility(View.GONE);
					confirmButton.setText(getResources().getString(
							R.string.images_manager_upload)
							+ "(0)");
					adapter.setMode(mode);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showCenteredToast(int textid) {
		Toast toast = Toast
				.makeText(this, getString(textid), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onPositionChanged(int position) {
		// Taps that arrive within 800 ms of an accepted tap are dropped. A separate sleeping
		// thread turns the flag back on.
		if (clickEnabled) {
			// 设置只能点击一次，
			clickEnabled = false;
			// 线程休眠一段时间后重新激活OnClickListener事件。
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					clickEnabled = true;
					super.run();
				}
			}.start();
            
            // The live flag makes onResume rescan once the user comes back from the detail screen.
            if (imageState != null) {
                imageState.setLiveState(true);
                needsReload = true;
            }
            Intent intent = new Intent(this, ImageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("SELECTINDEX", position);
            intent.putExtras(bundle);
            // A negative request code makes this act like startActivity, so no result comes back
            // to onActivityResult.
            startActivityForResult(intent, -1);
		}
	}

	@Override
	public void onCountChanged(int selectedCount) {

		// Builds the confirm label as text followed by the count. For example, with 3 selected in
		// delete mode it shows the delete text followed by (3).
		String uploadCountStr = getResources().getString(
				R.string.images_manager_upload)
				+ "(" + selectedCount + ")";

		if (mode == modeDelete) {
			uploadCountStr = getResources().getString(
					R.string.images_manager_delete)
					+ "(" + selectedCount + ")";
		}
		confirmButton.setText(uploadCountStr);
	}

}

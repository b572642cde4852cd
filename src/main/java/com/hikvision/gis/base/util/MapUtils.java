/*
 * Static helpers for the map screens: logout and camera favorite changes go through the VMSNetSDK
 * with the server address, session id and device prefs held by GlobalApplication, and
 * ensureHttpPrefix normalises the address first. The rest cover toasts and dialogs, storage paths,
 * capturing a view as a bitmap, reading track points from fixed-column text files or the first
 * sheet of an Excel workbook, timestamp, rounding and coordinate formatting, list set operations
 * on copies, and a static Intent slot shared across the process.
 */
package com.hikvision.gis.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.map.business.state.TrackPoint;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * 地图工具类
 *
 */
public class MapUtils {
	private static final double EARTH_RADIUS = 6378137.0;
	
	/**
     * 注销
     * 
     * @return
     *      true:注销成功
     *      false:注销失败
     */
    public static boolean logout(Context context) {
    	// Returns true only when the SDK logout succeeds, which also clears the stored logged-in
    	// flag; a missing application instance, missing device prefs or a failed SDK call return
    	// false and leave the flag unchanged.
    	boolean ret = false;
    	if(null != GlobalApplication.getInstance()){
    		UserInfoStore user = GlobalApplication.getInstance().getDevicePrefs();
        	if(null != user){
        		if(VMSNetSDK.getInstance().logout(ensureHttpPrefix(user.getServerIp()), GlobalApplication.getInstance().getPlayPrefs().getSessionId(), user.getMacAddr())) {   		
        			user.setLogined(false);
        			ret = true;
        		}
        	}
    	}
    	return ret;
    }
    
    public static boolean isGpsEnabled(Activity ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);  
        boolean isEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);  
        return isEnabled;
    }
    
    public static String ensureHttpPrefix(String val) {
    	boolean isStarted = false;
    	if(val.length() >= 7) {
    		isStarted = val.subSequence(0, 7).equals("http://"); 
    	}
    	if(!isStarted) {
    		val = "http://".concat(val.trim());
    		val = val.trim();
    	}
    	return val;
    }
    
    /** 
     * Toast显示
     * 
     * @param context 上下文
     * @param stringresourceid 资源ID
     * @param s 需显示的数据
     */  
    public static void showToast(Context context, int stringresourceid, String s) {
        // A null text shows nothing; otherwise the string resource is prepended to the text and
        // the toast is centred on screen.
        if(s != null) {
        	String showText = context.getString(stringresourceid) + s;
            Toast toast = Toast.makeText(context, showText, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /** 
     * Toast显示
     * 
     * @param context 上下文
     * @param s 需显示的数据
     */  
    public static void showToast(Context context, String s) {
        if(s != null) {
            Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * 定位提示对话框
     * 
     * @param context 上下文
     * @param listener 事件回调
     * @return 返回定位对话框
     */
    public static AlertDialog createLocationDialog(Context context,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.gis_open_locatin_dialog_title);
        builder.setMessage(R.string.gis_open_locatin_dialog_message);
        builder.setPositiveButton(R.string.gis_yes, listener);
        return builder.create();
    }
    
    /**
     * 初始化对话框
     * 
     * @param context 上下文
     * @param layoutResID 资源ID
     * @param defStyle 样式ID
     * @return 
     */
    public static Dialog createDialog(Context context, int layoutResID, int defStyle) {
        Dialog dialog = new Dialog(context, defStyle);
        dialog.setContentView(layoutResID);
        return dialog;
    }
    
    /**
     * 获取app中生成文件目录
     * 
     * @param context 上下文
     * @return
     */
    public static String getAppFilesDirPath(Context context) {
        String path = GlobalApplication.getInstance().getFilesDir().getAbsolutePath();
        return path;
    }
    
    /**
     * 判断外部储存设备是否正确挂载
     * 
     * @return 
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外部存储设备路径
     * 
     * @return
     */
    public static String getExternalStoragePath() {
        File directory = Environment.getExternalStorageDirectory();
        String path = directory.getPath();
        return path;
    }

    /**
     * 获取地图图片
     * 
     * @param view 存放图片的view
     * @return
     */
    public static Bitmap captureView(View view) {
        // Dropping the old cache makes getDrawingCache build a fresh bitmap; the returned bitmap
        // is the view's own drawing cache, so a later capture of the same view discards it.
        view.destroyDrawingCache();
        // UNSPECIFIED specs let the view take its natural size regardless of its parent, and
        // laying it out at the origin gives it that size before drawing.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);
    }
    
    /**
     * 从txt表格中读取轨迹点
     */
    public static List<TrackPoint> readPointsFromTxt(String txtPath) {
        BufferedReader bufferReader = null; 
        InputStreamReader inputStreamReader = null; 
        List<TrackPoint> points = new ArrayList<TrackPoint>();
        try {  
            File file = new File(txtPath); 
            // A path that is not an existing file yields an empty list rather than null.
            if(file.isFile() && file.exists()) {
                inputStreamReader = new InputStreamReader(  
                        new FileInputStream(file), "utf-8");  
                bufferReader = new BufferedReader(inputStreamReader); 
            } else {          
                return points;
            }
            String lineTxt = null;
            while((lineTxt = bufferReader.readLine()) != null) {
            	// Reading stops at the first empty line; any lines after it are ignored.
            	if(lineTxt.equals("")) {
            		break;
            	}
            	
            	TrackPoint point = new TrackPoint();
            	// Fields sit at fixed character columns (end index exclusive): time 16–29,
            	// latitude 31–38, longitude 40–46, covering angle 48–52, height 54–60; a line
            	// shorter than 61 characters or a non-numeric field throws an unchecked exception
            	// out of this method.
            	float longitude = Float.valueOf(lineTxt.substring(40, 47));
            	float latitude  = Float.valueOf(lineTxt.substring(31, 39));
            	point.longitude = longitude;
            	point.latitude = latitude; 
            	
            	point.height = Float.valueOf(lineTxt.substring(54, 61)); 
            	point.coveringAngle = Float.valueOf(lineTxt.substring(48, 53));
            	
            	point.time = lineTxt.substring(16, 30);
            	
            	points.add(point);
            }    
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException while reading returns the points parsed so far.
            e.printStackTrace();
        } finally {
            if(inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return points;
    }
    
    /**
     * 从excel表格中读取轨迹点
     */
    public static List<TrackPoint> readPointsFromExcel(String execlPath) {
    	File file = new File(execlPath);
        // Unlike the text reader, a missing file returns null instead of an empty list.
        if(file.isFile() && file.exists()) {  
            InputStream inputStream = null;
            Workbook workbook = null;
            List<TrackPoint> points = null;
            try {  
                inputStream = new FileInputStream(file);  
                workbook = Workbook.getWorkbook(inputStream);  
                // The list is created only after the workbook opens, so an unreadable or invalid
                // workbook also returns null.
                points = new ArrayList<TrackPoint>();
                Sheet sheet = workbook.getSheet(0);
                if(null != sheet) {
                    // Row 0 of the first sheet is a header and is skipped; columns are 1 name, 2
                    // time, 3 latitude, 4 longitude, 5 covering angle, 6 height, and a non-numeric
                    // number cell throws NumberFormatException out of this method.
                    for(int i = 1; i < sheet.getRows(); i++) {   
                    	TrackPoint point = new TrackPoint();
                    	float longitude = Float.valueOf(sheet.getCell(4, i).getContents().trim());
                    	float latitude  = Float.valueOf(sheet.getCell(3, i).getContents().trim());
                    	point.longitude = longitude;
                    	point.latitude = latitude;        
                    	point.name = sheet.getCell(1, i).getContents().trim();
                    	point.height = Float.valueOf(sheet.getCell(6, i).getContents().trim()); 
                    	point.coveringAngle = Float.valueOf(sheet.getCell(5, i).getContents().trim());
                    	point.time = sheet.getCell(2, i).getContents().trim();
                    	points.add(point);
                    }
                } 
            } catch(FileNotFoundException e) { 
                e.printStackTrace();
            } catch(BiffException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            } 
            finally {
                if(null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }                
            }
            return points;
        } 
        return null;
    }
    
    /**
     * 处理时间戳
     *
     * @param time
     * @return
     */
    public static String formatTimestamp(String time) {
        // Null returns null and an empty string formats epoch zero; any other value must be epoch
        // milliseconds, or Long.parseLong throws NumberFormatException.
        if (time == null) {
            return null;
        }
        
        Calendar capTime = Calendar.getInstance();

        if (time.equals("")) {
            capTime.setTimeInMillis(0);
        } else {
            capTime.setTimeInMillis(Long.parseLong(time));
        }

        // Formatting uses the device's default time zone, so "0" gives 1970-01-01 00:00:00 only
        // under UTC; Locale.ENGLISH keeps the digits ASCII.
        SimpleDateFormat smFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String strTime = smFormat.format(capTime.getTime());
        return strTime;
    }
    
    /** 
     * 浮点数字按指定模式舍入
     * 
     * @param f 浮点值
     * @param count 保留位数
     * @param roundingMode BigDecimal舍入模式，如0:进一，1:去尾，4:四舍五入
     * @return
     **/ 
    public static float roundFloat(float f, int count, int roundingMode){
       // new BigDecimal(float) uses the float's exact binary value, so roundFloat(2.675f, 2, 4)
       // gives 2.67 because 2.675f is stored as 2.67499995...; an unknown rounding mode throws
       // IllegalArgumentException.
       BigDecimal bd = new BigDecimal(f);
       bd = bd.setScale(count,roundingMode);
       // The rounded value goes back to float, so the result is the nearest float rather than an
       // exact decimal.
       f = bd.floatValue();
       return f;
    }
    
	/**
	 * 设置收藏
	 * 
	 * @param item 收藏对象
	 * @param collect
	 *            true:添加新的收藏 false:删除原来的收藏
	 * @return 操作是否成功
	 */
	public static boolean setCameraCollected(ResourceItem item, boolean collect,
			StringBuffer sb, Context context) {
		boolean ret = false;
		if (item != null) {
			UserInfoStore user = GlobalApplication.getInstance().getDevicePrefs();
			if (user != null) {
				VMSNetSDK sdk = VMSNetSDK.getInstance();
				String vmsAddress = ensureHttpPrefix(user.getServerIp());
				String sessionId = GlobalApplication.getInstance().getPlayPrefs().getSessionId();
				boolean s = false;
				if (collect) {
					s = !sdk.collectCamera(vmsAddress, sessionId,
							item.id, item.favoriteId);
				} else {
					s = !sdk.discollectCamera(vmsAddress, sessionId,
							item.id, item.favoriteId);
				}
				// On SDK failure the last error code is appended to sb, so sb must be non-null
				// then; a null item or missing device prefs return false without writing to sb.
				if (s) {
					int code = sdk.getLastErrorCode();
					sb.append(code);
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}
    
    /** 
     * 格式化经纬度度数
     * 
     * @param degrees 度数（单位为百万分之一度）
     * @return
     */ 
    public static String formatDegrees(float degrees){   	
    	// Input is in millionths of a degree and each part is truncated, e.g. 116397000 → 116.397
    	// → 116°, 0.397×60 = 23.82 → 23′, 0.82×60 = 49.2 → 49″, giving 116°23′49″.
    	degrees=degrees/1000000;
    	int deg=(int) degrees;
    	int min=(int) ((degrees-deg)*60);
    	int sec=(int) (((degrees-deg)*60-min)*60);
       	return deg+"°"+min+"′"+sec+"″";
    }
    
    /** 
     * 获取两个List相交的元素
     * 
     * @param list1 模板一
     * @param list2 模板二
     * @return
     */ 
    public static List intersect(List list1, List list2) {
    	// Pre-filling list1.size() nulls is needed because Collections.copy requires a destination
    	// at least as long as the source; the copy leaves list1 unchanged.
    	List list1C = new ArrayList(Arrays.asList(new Object[list1.size()]));
    	Collections.copy(list1C, list1);
    	
        // retainAll compares with equals and keeps list1's duplicates, e.g. [a, b, b, c] with [b,
        // c, d] gives [b, b, c].
        list1C.retainAll(list2);  
        return list1C;  
    }  
    
    /** 
     * 获取两个List之和
     * 
     * @param list1 模板一
     * @param list2 模板二
     * @return
     */ 
    public static List union(List list1, List list2) {
    	List list1C = new ArrayList(Arrays.asList(new Object[list1.size()]));
    	Collections.copy(list1C, list1);
    	
        // A plain concatenation that keeps duplicates, e.g. [a, b] and [b, c] give [a, b, b, c].
        list1C.addAll(list2);  
        return list1C;  
    }
    
    /** 
     * 获取两个List的差集
     * 
     * @param list1 模板一
     * @param list2 模板二
     * @return
     */ 
    public static List subtract(List list1, List list2) {
    	List list1C = new ArrayList(Arrays.asList(new Object[list1.size()]));
    	Collections.copy(list1C, list1);
    	
        // removeAll drops every occurrence found in list2, e.g. [a, b, b, c] minus [b] gives [a,
        // c].
        list1C.removeAll(list2);  
        return list1C;  
    }
    
	/**
	 * One process-wide slot: it starts null and holds whatever Intent was last set until another
	 * call overwrites it.
	 */
	private static Intent intent = null;
	
	public static void setIntent(Intent _intent){
		intent = _intent;
	}
	
	public static Intent getIntent(){
		return intent;
	}
}

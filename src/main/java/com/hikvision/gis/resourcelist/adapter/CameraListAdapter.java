/*
 * Backs a ListView of resource items. Each row is drawn as a control unit, a region or a camera,
 * and at most one camera row at a time can be unfolded to show its hidden layout. getView records
 * each row's switch button, hidden layout and cancel button in maps keyed by position, and tags
 * those views with the position. onClick reads the tags, and toggleUnfold, collapseUnfolded and
 * the show/hide methods use them to reach a row's views. toggleUnfold also sets selectedPosition,
 * which the preview, playback and detail handlers read to choose the item they pass to the
 * OnCameraActionListener. A camera row therefore has to be unfolded before those buttons act on
 * that camera.
 */
package com.hikvision.gis.resourcelist.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.resourcelist.model.ResourceItem;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the click listener for every row's unfold, cancel, preview, playback and detail buttons,
 * so a single onClick dispatches by view id while the row position travels in the view tag.
 */
public class CameraListAdapter extends BaseAdapter implements   View.OnClickListener, View.OnLongClickListener
{
	
	//--------------------------------------------------------------------
	//  使用静态内部类来优化 ListView，让程序在快速滚动的情况下也能显示正常
	//--------------------------------------------------------------------
	public final static class ViewHolder
	{
		/**
		 * Holds the child views found in one row; the holder built when a row is first inflated is
		 * stored as that row view's tag.
		 */
		public ImageView iconView = null;
		public TextView nameText = null;
		public SwitchButton unfoldButton = null;
		public ImageView nextTipView = null;
		public LinearLayout hideLayout = null;
		public Button cancelButton = null;
		public RelativeLayout itemLayout = null ;
	}
	
	//--------------------------------------------------------------------
	//  常量字段
	//--------------------------------------------------------------------
	protected final static String TAG = "MyCameraListViewAdapter";
	
	/**
	 * Action codes handed to onAction by the detail, preview and playback buttons; item clicks and
	 * long clicks send 4 and 5 instead.
	 */
	private static final int ACTION_DETAIL							= 1000;
	private static final int ACTION_PREVIEW							= 1001;
	private static final int ACTION_PLAYBACK							= 1002;
	

	//--------------------------------------------------------------------
    //  控制按钮映射集合
	//--------------------------------------------------------------------
	private Map<Integer, Boolean> unfoldStates;
	/**
	 * Maps a list position to the views last drawn for it. Every getView call writes all four maps
	 * for its position and resets that position's unfold state to false.
	 */
	private Map<Integer, View> switchButtons;
	private Map<Integer, View> hideLayouts;
	private Map<Integer, View> cancelButtons;
	
	//--------------------------------------------------------------------
	//  数据集对象
	//--------------------------------------------------------------------
	private List<ResourceItem> items = null;

	private LayoutInflater inflater = null;
	/**
	 * Reused by every getView call, so it only describes the row currently being drawn.
	 */
	private ViewHolder holder = null;

	/**
	 * Each getView overwrites these with the buttons of the row it draws, so they refer to the
	 * last row drawn. The click handlers act on selectedPosition, not on these fields.
	 */
	private ImageButton previewButton = null ;
	private ImageButton playbackButton = null ;
	private ImageButton detailsButton  = null ;
	/**
	 * Item last read by getView or toggleUnfold.
	 */
	private ResourceItem currentItem = null ;
	
	/**
	 * Row most recently unfolded by toggleUnfold, or -1 before any. Folding a row leaves it set,
	 * so collapseUnfolded still addresses that row.
	 */
	private int unfoldedPosition = -1 ;
	/**
	 * Item used by the preview, playback and detail handlers. It is set when a row unfolds and
	 * reset to -1 when that row folds or is closed by unfolding another.
	 */
	private int selectedPosition = -1 ;
	/**
	 * Row whose cancel button showExpandedView made visible, or -1.
	 */
	private int expandedPosition = -1 ;
	
	/**
	 * Fixed by the constructor from the SDK version and copied onto every unfold button's enabled
	 * state in getView.
	 */
	private boolean enableSwitch = true ;
	
    //--------------------------------------------------------------------
    //  控件活动监听器
    //--------------------------------------------------------------------
    public interface OnCameraActionListener
    {
    	/**
    	 * Gets an action code and a bundle holding either the item or its index. Camera actions
    	 * also pass the item's user capability list and online flag; item clicks and long clicks
    	 * pass null and false.
    	 */
    	public void onAction ( int ACTION , Bundle args ,List<Integer> userCapability ,boolean isOnline);
    }
    
    /**
     * Set through setActionListener. The preview and playback handlers skip the call while it is
     * null, and onDetail logs and returns.
     */
    private OnCameraActionListener listener = null ;
    
	//--------------------------------------------------------------------
	// Methods for/from SuperClass/Interfaces
	//--------------------------------------------------------------------
	@Override
	public int getCount()
	{
		// A null list counts as empty.
		int extra = ((null != items) ? items.size() : 0 );
		return extra;
	}
    
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the ResourceItem, so callers index the list they
		// passed in.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	//--------------------------------------------------------------------
	//  用于关闭已经展开的条目
	//--------------------------------------------------------------------
	public void collapseUnfolded(){
		// Nothing to collapse before the constructor has created the maps.
		if (switchButtons == null || hideLayouts == null || unfoldStates == null || cancelButtons == null){
			return;
		}

		// Switches off the last unfolded row, hides its layout and marks it folded, but only while
		// all three maps still hold that position.
		if (this.unfoldedPosition != -1){
			if (switchButtons.containsKey(unfoldedPosition) &&
				hideLayouts.containsKey(unfoldedPosition) &&
				unfoldStates.containsKey(unfoldedPosition)){
				SwitchButton tmpSwitch ;
				tmpSwitch = (SwitchButton)switchButtons.get(unfoldedPosition);
				tmpSwitch.switchOff();
				View tmp = hideLayouts.get(unfoldedPosition);
				tmp.setVisibility(View.GONE);
				unfoldStates.remove(unfoldedPosition);
				unfoldStates.put(unfoldedPosition, false);
			}
		}
		// Also hides any shown cancel button. The redraw runs getView, which resets each visible
		// row's unfold state to false.
		hideExpandedView();
		notifyDataSetChanged();
	}

	//--------------------------------------------------------------------
	// 获取Item 的 View ，返回给 ListView
	//--------------------------------------------------------------------
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The ListView only asks for positions below getCount, so items is non-null here.
		currentItem = items.get(position);
		holder = new ViewHolder();
		// A new row is inflated and its holder stored as the tag. A recycled row re-finds every
		// child and applies the same setup again, because the previous position's settings are
		// still on it.
		if (null == convertView)
		{
		    // 获取Item信息
			convertView = this.inflater.inflate(R.layout.camera_list_item, null);
			
			// 导航图标
			holder.iconView = (ImageView) convertView.findViewById(R.id.camera_icon_view);
			
			// 资源节点名称
			holder.nameText = (TextView)convertView.findViewById(R.id.camera_name_text);
			
			// 展开按钮
			holder.unfoldButton = (SwitchButton) convertView.findViewById(R.id.camera_unfold_btn);
			
			// 前进提示信息
			holder.nextTipView = (ImageView) convertView.findViewById(R.id.camera_list_next_tip_view);
			
			holder.hideLayout = (LinearLayout)convertView.findViewById(R.id.camera_hideLayout);
			holder.cancelButton = (Button) convertView.findViewById(R.id.cancel_favority_btn);
			holder.itemLayout =  (RelativeLayout)convertView.findViewById(R.id.listview_item_layout);
			// Picks the rounded-end background. With 3 items, position 0 gets the first-item
			// selector, 1 the plain one and 2 the last-item one; a single item gets the
			// single-item selector.
			if(items.size() == 1)
			{
				holder.itemLayout.setBackgroundResource(R.drawable.camera_list_single_item_selector);
			}
			else if (0 == position && items.size() != 1)
			{
				holder.itemLayout.setBackgroundResource(R.drawable.camera_list_first_item_selector);
			}
			else if (position == items.size() - 1 && items.size() != 1)
			{
				holder.itemLayout.setBackgroundResource(R.drawable.camera_list_last_item_selector);
			}			
			else
			{
				holder.itemLayout.setBackgroundResource(R.drawable.camera_list_item_selector);
			}
			holder.cancelButton.setOnClickListener(this);
			holder.nextTipView.setVisibility(View.GONE);
			
			// The last row's hidden layout is INVISIBLE, so it keeps its space, while other rows
			// use GONE. toggleUnfold applies the same rule when folding.
			if(position == items.size() - 1)
			{
				holder.hideLayout.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.hideLayout.setVisibility(View.GONE);
			}
			
			// 播放图标
			this.previewButton = (ImageButton)convertView.findViewById(R.id.preview_btn);
			this.previewButton.setBackgroundResource(R.drawable.camera_list_preview_btn_on_click);
			this.previewButton.setOnClickListener(this);
			
			this.playbackButton = (ImageButton)convertView.findViewById(R.id.playback_btn);
			this.playbackButton.setBackgroundResource(R.drawable.camera_list_playback_btn_on_click);
			this.playbackButton.setOnClickListener(this);
			
			this.detailsButton = (ImageButton)convertView.findViewById(R.id.camera_details_btn);
			this.detailsButton.setOnClickListener(this);
			
			holder.unfoldButton.setOnClickListener(this);
			if (this.enableSwitch)
			{
				holder.unfoldButton.setEnabled(true);
			}
			else
			{
				holder.unfoldButton.setEnabled(false);
			}
			// Registers this row's views under its position so toggleUnfold and the show/hide
			// methods can reach them, and restarts its unfold state at false.
			if (switchButtons != null && hideLayouts != null && unfoldStates != null && cancelButtons != null)   // 初始化时放入map
			{
				switchButtons.put(position, holder.unfoldButton);
				hideLayouts.put(position, holder.hideLayout);
				cancelButtons.put(position, holder.cancelButton);
				unfoldStates.put(position, false);
			}
			// 给unFoldButton按钮设置tag
			holder.unfoldButton.setTag(position);
			// The position tags let onClick and toggleUnfold map a clicked view back to its row;
			// the item layout's tag feeds onItemLayoutClick.
			holder.hideLayout.setTag(position);

			holder.itemLayout.setTag(position);
			// Stored only on first inflation; the recycled branch reads it back.
			convertView.setTag(holder);
		}
		else
		{
		    // 获取已缓存的Item信息
            // 导航图标
            holder.iconView = (ImageView) convertView.findViewById(R.id.camera_icon_view);
            
            // 资源节点名称
            holder.nameText = (TextView)convertView.findViewById(R.id.camera_name_text);
            
            // 展开按钮
            holder.unfoldButton = (SwitchButton) convertView.findViewById(R.id.camera_unfold_btn);
            
            // 前进提示信息
            holder.nextTipView = (ImageView) convertView.findViewById(R.id.camera_list_next_tip_view);
            
            holder.hideLayout = (LinearLayout)convertView.findViewById(R.id.camera_hideLayout);
            holder.cancelButton = (Button) convertView.findViewById(R.id.cancel_favority_btn);
            holder.itemLayout =  (RelativeLayout)convertView.findViewById(R.id.listview_item_layout);
            if(items.size() == 1)
            {
            	holder.itemLayout.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            }
            else if (0 == position && items.size() != 1)
            {
            	holder.itemLayout.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            }
            else if (position == items.size() - 1 && items.size() != 1)
            {
            	holder.itemLayout.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            }			
            else
            {
            	holder.itemLayout.setBackgroundResource(R.drawable.camera_list_item_selector);
            }
            holder.cancelButton.setOnClickListener(this);
            holder.nextTipView.setVisibility(View.GONE);
            if(position == items.size() - 1)
    		{
    			holder.hideLayout.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
    			holder.hideLayout.setVisibility(View.GONE);
    		}

            // 播放图标
            this.previewButton = (ImageButton)convertView.findViewById(R.id.preview_btn);
            this.previewButton.setBackgroundResource(R.drawable.camera_list_preview_btn_on_click);
            this.previewButton.setOnClickListener(this);
            
            this.playbackButton = (ImageButton)convertView.findViewById(R.id.playback_btn);
            this.playbackButton.setBackgroundResource(R.drawable.camera_list_playback_btn_on_click);
            this.playbackButton.setOnClickListener(this);
            
            this.detailsButton = (ImageButton)convertView.findViewById(R.id.camera_details_btn);
            this.detailsButton.setOnClickListener(this);
            
            holder.unfoldButton.setOnClickListener(this);
            if (this.enableSwitch)
            {
            	holder.unfoldButton.setEnabled(true);
            }
            else
            {
            	holder.unfoldButton.setEnabled(false);
            }
            // Recycled rows always start switched off. A freshly inflated button keeps its initial
            // state.
            holder.unfoldButton.switchOff();
            // 初始化时放入map
            if (switchButtons != null && hideLayouts != null && unfoldStates != null && cancelButtons != null)
			{
				switchButtons.put(position, holder.unfoldButton);
				hideLayouts.put(position, holder.hideLayout);
				cancelButtons.put(position, holder.cancelButton);
				unfoldStates.put(position, false);
			}
            // 给unFoldButton按钮设置tag
            holder.unfoldButton.setTag(position);
            holder.hideLayout.setTag(position);
            
            holder.itemLayout.setTag(position);
            // Swaps the holder just filled for the one stored at inflation. Both were found on
            // this same view, so they point to the same children.
            holder = (ViewHolder)convertView.getTag();
          
		}

        //--------------------------------------------------------------------
        //  获取当前显示的Item项数据信息
        //--------------------------------------------------------------------
		if (null != currentItem)
        {
            // dataType 1 and 2 show the next tip and hide the unfold button. 3 is a camera, which
            // shows the unfold button and takes its icon from type. Any other value leaves the
            // icon and unfold button as the row already had them.
            switch (currentItem.dataType)
            {
                case 1:
                {
                    holder.iconView.setImageResource(R.drawable.camera_list_cotrol_unit);
                    holder.nextTipView.setVisibility(View.VISIBLE);
                    holder.unfoldButton.setVisibility(View.GONE);
                    break;
                }
                case 2:
                {
                	holder.iconView.setImageResource(R.drawable.camera_list_region);
                	holder.nextTipView.setVisibility(View.VISIBLE);
                    holder.unfoldButton.setVisibility(View.GONE);
                    break;
                }
                case 3:
                {
                	holder.nextTipView.setVisibility(View.GONE);
                    holder.unfoldButton.setVisibility(View.VISIBLE);
                    // Types 1 and 2 take the ball-camera drawables and every other value the
                    // box-camera drawables; online picks the normal or the not-online variant.
                    switch (currentItem.type)
                    {
                    case -1:
						if(currentItem.online)
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera);	
						}
						else
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera_not_online);
						}                    	
                    	break;
                   	case 0:
						if(currentItem.online)
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera);	
						}
						else
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera_not_online);
						}                    	
                    	break;
                	case 1:
						if(currentItem.online)
						{
							holder.iconView.setImageResource(R.drawable.camera_list_ball_camera);	
						}
						else
						{
							holder.iconView.setImageResource(R.drawable.camera_list_ball_camera_not_online);
						}                    	
                    	break;
                	case 2:
						if(currentItem.online)
						{
							holder.iconView.setImageResource(R.drawable.camera_list_ball_camera);	
						}
						else
						{
							holder.iconView.setImageResource(R.drawable.camera_list_ball_camera_not_online);
						}                    	
                    	break;
                	case 3:
						if(currentItem.online)
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera);	
						}
						else
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera_not_online);
						}                    	
                    	break;
                	default:
						if(currentItem.online)
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera);	
						}
						else
						{
							holder.iconView.setImageResource(R.drawable.camera_list_box_camera_not_online);
						}                     	
                        break;
                    }
		            break;
                }
                default:
	                break;
            }
            
            holder.nameText.setText(currentItem.name);
        }
		return convertView;
	}
	
	@Override
	public void onClick(View clickView)
	{
		// Unfold and item-layout clicks take the row position from the tag set in getView; the
		// preview, playback and detail buttons use selectedPosition instead.
		switch(clickView.getId())
		{
			case R.id.camera_unfold_btn:
				{				
					Logger.debug(TAG, "handleCameraOnClick() R.id.camera_unfold_btn");
					int position = (Integer)(clickView.getTag());
					toggleUnfold(position);
				}
		    	break;
			case R.id.listview_item_layout:
		    {
		        int itemIndex = (Integer) clickView.getTag();
		        onItemLayoutClick(itemIndex);
		    }
		        break;
		    case R.id.cancel_favority_btn:
		    {
		        onCancelFavorite();
		    }
		        break;
		    case R.id.preview_btn:
            {
                onPreview();
            }
                break;
            case R.id.playback_btn:
            {
                onPlayback();
            }
                break;
            case R.id.camera_details_btn:
            {
            	onDetail();
            }
                break;
		    default:
		    	break;  			
		}		
	}
	
	@Override
	public boolean onLongClick(View clickView)
	{
		// Expects an Integer position tag on the view and a listener already set. Sends action 5
		// and returns false, so the long click is not consumed.
		Bundle args = new Bundle();
        args.putInt("item_long_id", (Integer) clickView.getTag());
        this.listener.onAction(5, args, null, false);
        return false;
	}
	
	/**
	 * Forwards a row tap as action 4 with the position under item_id.
	 */
	private void onItemLayoutClick(int position)
	{
		Bundle bundle = new Bundle();
        bundle.putInt("item_id", position);
        listener.onAction(4, bundle, null, false);		
	}
	
	/**
	 * Keeps at most one cancel button visible: the previous one is hidden first, and
	 * expandedPosition changes only for a position that has been drawn.
	 */
	public void showExpandedView(int position)
	{
		if (null != this.cancelButtons)
		{
			// 隐藏已显示的按钮
			hideExpandedView();
			
			if (this.cancelButtons.containsKey(position))
			{
				this.cancelButtons.get(position).setVisibility(View.VISIBLE);
				this.expandedPosition = position;
			}
		}
	}
	
	/**
	 * While expandedPosition is -1 or not yet drawn, containsKey fails and nothing changes. A
	 * hidden button is INVISIBLE, so it still holds its space.
	 */
	public void hideExpandedView()
	{
		if (this.cancelButtons.containsKey(this.expandedPosition))
		{
			this.cancelButtons.get(this.expandedPosition).setVisibility(View.INVISIBLE);	
		}
	}
	
	/**
	 * Hides the cancel button at any drawn position without changing expandedPosition.
	 */
	public void hideViewAt(int position)
	{
		if ((null != this.cancelButtons) && (this.cancelButtons.containsKey(position)))
		{
			this.cancelButtons.get(position).setVisibility(View.INVISIBLE);
		}
	}
	
	private void onCancelFavorite()
	{
	}
	
	/**
	 * Folds or unfolds the camera row at position, keeping at most one row unfolded. The preview,
	 * playback and detail handlers depend on the selectedPosition it sets.
	 */
	public void toggleUnfold(int position)
	{
		Logger.debug(TAG, "handleUnFold() position:" + position);
		View v = null ;
		
		// The switch button's tag is the position getView stored, and the checks below probe the
		// maps with that tag.
		if (this.switchButtons != null
			&& this.switchButtons.containsKey(position))
		{
			v = this.switchButtons.get(position);
		}
		
		if(v == null)
		{	
		    Logger.error(TAG, "handleUnFold() v == null");
			return;
		}
		
		if (this.switchButtons == null
			|| hideLayouts == null
			|| unfoldStates == null)
		{

			Logger.error(TAG, "handleUnFold() mSwitchButtonMap == null");
			return;
		}
		
		// When the tag is missing from a map, this only logs and the toggle is skipped.
		if (!switchButtons.containsKey(v.getTag())
	    	|| !hideLayouts.containsKey(v.getTag())
	    	|| !unfoldStates.containsKey(v.getTag()))
		{
			Logger.error(TAG, "handleUnFold() map对象中不包含点击按钮标签");
		}
		else
		{
			// Positions past the end of the list are ignored, and so are non-camera items below.
			if (items == null || position>items.size()-1)
			{
				return;
			}
			currentItem = items.get(position);
			
			if (null == currentItem)
			{
				Logger.debug(TAG, "handleUnFold() null == data");
				return;
			}
			else
			{
				Logger.error(TAG, "handleUnFold() data.dataType:" + currentItem.dataType);
			}

			if (currentItem.dataType != 3)
			{
				Logger.error(TAG, "handleUnFold() data.dataType != DATA_TYPE_CAMERA , data.dataType:" + currentItem.dataType);
				return;
			}

			if (!this.unfoldStates.containsKey(v.getTag()))
			{
				Logger.error(TAG, "handleUnFold() !mIsUnfoldMap.containsKey(v.getTag())");
			}
			else
			{

				// A folded row first closes the previously unfolded one, then opens itself and
				// becomes the selection. Example: with row 2 open, tapping row 5 switches off and
				// hides row 2, shows row 5, and sets both unfoldedPosition and selectedPosition to
				// 5.
				if (!unfoldStates.get(v.getTag()).booleanValue())
				{
					// 设置按钮的状态
					if(unfoldedPosition != -1){
						// 定位已展开的按钮
						if (this.switchButtons.containsKey(unfoldedPosition) && 
							this.hideLayouts.containsKey(unfoldedPosition) &&
							this.unfoldStates.containsKey(unfoldedPosition)){
							((SwitchButton) switchButtons.get(unfoldedPosition)).switchOff();
							View tmp = hideLayouts.get(unfoldedPosition);
							tmp.setVisibility(View.GONE);
							unfoldStates.remove(unfoldedPosition);
							unfoldStates.put(unfoldedPosition, false);
							// 置无效值
							selectedPosition = -1 ;
							Logger.debug(TAG, "handleUnFold() debug1");
						}
					}
					
					// 开关
					((SwitchButton) switchButtons.get(v.getTag())).switchOn();
					View tmp = hideLayouts.get(v.getTag());
					tmp.setVisibility(View.VISIBLE);
					
					unfoldStates.remove(v.getTag());
					
					unfoldStates.put((Integer) v.getTag(), true);
					// 对上一次点击条目的位置tag赋值
					unfoldedPosition = (Integer) v.getTag();
					selectedPosition = position ;
					Logger.debug(TAG, "handleUnFold() debug2");
				}
				else
				{
					// 开关
					((SwitchButton) switchButtons.get(v.getTag())).switchOff();
					// Folding hides the last row's layout as INVISIBLE and any other row's as
					// GONE, matching getView.
					if (items != null)
					{
						Logger.debug(TAG, "handleUnFold() mItemDataList.size():" + items.size());

						if (items.size() - 1 == ((Integer) v.getTag()).intValue())
						{
							hideLayouts.get(v.getTag()).setVisibility(View.INVISIBLE);						
							Logger.debug(TAG, "handleUnFold() debug3");
						}
						else
						{
						    hideLayouts.get(v.getTag()).setVisibility(View.GONE);
						    Logger.debug(TAG, "handleUnFold() debug4");
						}
					}
					unfoldStates.remove(v.getTag());
					unfoldStates.put((Integer) v.getTag(), false);
					// 置无效值
					selectedPosition = -1;
					Logger.debug(TAG, "handleUnFold() debug5");
				}
			}
		}		
	}
	
	//--------------------------------------------------------------------
	// 跳转到实况页面
	//--------------------------------------------------------------------
	private void onPreview()
	{
		// Returns early without a list. Otherwise it sends the item at selectedPosition,
		// serialized under camera_data_info, with its capabilities and online flag.
		if (items == null || items.size() < selectedPosition)
		{
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera_data_info", items.get(selectedPosition));
        if ((items.get(selectedPosition) != null)&& null != listener)
        {
        	List<Integer> userCapability = items.get(selectedPosition).userCapability;
        	boolean isOnline = items.get(selectedPosition).online;
        	this.listener.onAction( ACTION_PREVIEW, bundle, userCapability, isOnline);
        }
	}
	
	//--------------------------------------------------------------------
	// 回放
	//--------------------------------------------------------------------
	private void onPlayback()
	{
		// Same flow as onPreview, but it sends ACTION_PLAYBACK.
		if (items == null || items.size() < selectedPosition)
		{
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera_data_info", items.get(selectedPosition));
		if ((items.get(selectedPosition) != null)&& null != listener)
		{
			List<Integer> userCapability = items.get(selectedPosition).userCapability;
		    boolean isOnline = items.get(selectedPosition).online;
			this.listener.onAction( ACTION_PLAYBACK, bundle, userCapability, isOnline);
		}
	}
	
	private void onDetail()
	{
        
        // Unlike preview and playback, a missing listener is logged as a parameter error before
        // any item is read.
        if ((null == items) || (items.size() < selectedPosition) || (null == this.listener))
        {
            Logger.error(TAG, "goToCameraDetail,param error.");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("camera_data_info", items.get(selectedPosition));
        List<Integer> userCapability = items.get(selectedPosition).userCapability;
        boolean isOnline = items.get(selectedPosition).online;
        this.listener.onAction( ACTION_DETAIL, bundle, userCapability, isOnline);
	}
	
	/**
	 * Switch buttons are disabled when the reported SDK version is 10 or lower. The list is stored
	 * as given, not copied, so changes to it show on the next redraw. The four maps are TreeMaps
	 * keyed by position.
	 */
	public  CameraListAdapter(Context context, List<ResourceItem> list)
	{
		this.items = list;
		int version  = SystemUtils.getSdkVersion();
		if(version <= 10){
			this.enableSwitch = false;
		}else{
			this.enableSwitch = true;
		}
		
		unfoldStates = new TreeMap<Integer,Boolean>();
		switchButtons = new TreeMap<Integer, View>();
		hideLayouts = new TreeMap<Integer, View>();
		cancelButtons = new TreeMap<Integer, View>();
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Item clicks and long clicks call this listener without checking it, so set it before the
	 * list takes input.
	 */
	public void setActionListener(OnCameraActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}
}

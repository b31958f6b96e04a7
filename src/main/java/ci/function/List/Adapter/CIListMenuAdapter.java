/*
 * Turns a list of SideMenuItem entries into clickable RecyclerView rows and reports each tapped
 * row's item to a listener. onCreateViewHolder inflates one row layout and ItemHolder caches its
 * child views. onBindViewHolder then calls prepareItem, which scales margins, row height and text
 * size through ViewScaleDef, sets the title from the item's string resource id and attaches the
 * click handler.
 */
package ci.function.List.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.function.Main.item.SideMenuItem;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIListMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context m_context;
	private ViewScaleDef m_vScaleDef;
	/**
	 * Held by reference, not copied; a null list gives zero rows.
	 */
	private ArrayList<SideMenuItem> m_alItemList;
	/**
	 * May be null, in which case row taps do nothing.
	 */
	private onRecyclerViewAdapterListener m_Listener;
	
	public CIListMenuAdapter(Context context , ArrayList<SideMenuItem> alItemList , onRecyclerViewAdapterListener lister) 
	{
		m_context = context;
		m_vScaleDef = ViewScaleDef.getInstance(context);
		m_alItemList = alItemList;
		m_Listener = lister;
	}

	@Override
	public int getItemCount() 
	{
        // 返回RecycleView上的item的數量
    return m_alItemList == null ? 0 : m_alItemList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) 
	{	
    // attachToRoot is false because the RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_list_item, parent, false);

    
    return new ItemHolder(view); 
    
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
	{
		// The cast holds because onCreateViewHolder only ever creates ItemHolder instances.
		ItemHolder itemHolder = (ItemHolder) holder;
		prepareItem(itemHolder, position);
	}
	
	/**
	 * Runs on every bind, recycled holders included, so scaling and the click listener are applied
	 * again each time.
	 */
	private void prepareItem(ItemHolder holder,final int position)
	{
		m_vScaleDef.setMargins(holder.llContent, 24.7, 0, 0, 0);
		LinearLayout.LayoutParams lpRoot = (LinearLayout.LayoutParams)holder.rlRoot.getLayoutParams();
		lpRoot.height = m_vScaleDef.getLayoutMinUnit(71);
		// The position is captured at bind time and used to look the item up when the row is
		// tapped.
		holder.rlRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(m_Listener != null){
					m_Listener.onClick(m_alItemList.get(position));
				}
			}
		});
		
		// iNameResId is a string resource id, resolved through the adapter's context.
		holder.tvTitle.setText(m_context.getString(m_alItemList.get(position).iNameResId));
		m_vScaleDef.setTextSize(16, holder.tvTitle);
		m_vScaleDef.setMargins(holder.ivArrow, 0, 0, 20, 0);
	}
	
	//******************************************* ItemHolder ******************************************* 
	
	public class ItemHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout rlRoot;
		LinearLayout llContent;
		TextView tvTitle;
		View vLine;
		ImageView ivArrow;
		View vIntervall;
		
		
		public ItemHolder(View itemView)
		{
			super(itemView);
			rlRoot = (RelativeLayout) itemView.findViewById(R.id.root);
			llContent = (LinearLayout) itemView.findViewById(R.id.llContent);
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			vLine = itemView.findViewById(R.id.vLine);
			ivArrow = (ImageView)itemView.findViewById(R.id.ivArrow);
			vIntervall = itemView.findViewById(R.id.vIntervall);
		}
	}
	
	/**
	 * Receives the SideMenuItem of the tapped row.
	 */
	public interface onRecyclerViewAdapterListener
	{
		void onClick(SideMenuItem itemData);
	}
}

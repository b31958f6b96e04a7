/*
 * Shows a list of owner labels as single-choice chips. Each bound row gets its label and is
 * highlighted (selected background, french_blue text) only when its index equals the tag of the
 * current OwnerSelect. Clicks are passed on by index to the listener. A click does not move the
 * highlight by itself: the caller must call refresh with the new OwnerSelect, which rebinds every
 * row.
 */
package ci.function.VIPRoomInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CISelectVIPOwnerAdapter extends RecyclerView.Adapter
{
	private Context                         		    m_context        = null;
	private ViewScaleDef                    		    m_vScaleDef      = null;
	/**
	 * Holds the caller's own list, not a copy, so the caller's edits show once rows are rebound.
	 */
	private ArrayList<String>               		    m_arOwner        = new ArrayList<>();
	private CISelectVIPOwnerAdapter.onItemClickListener m_itemClickListener;
	private CIVIPRoomInfoActivity.OwnerSelect           m_Select = CIVIPRoomInfoActivity.OwnerSelect.ALL;

	public CISelectVIPOwnerAdapter(Context context, ArrayList<String> states, CISelectVIPOwnerAdapter.onItemClickListener clickListener, CIVIPRoomInfoActivity.OwnerSelect select)
	{
		m_context = context;
		m_vScaleDef = ViewScaleDef.getInstance(m_context);
		m_arOwner = states;
		m_itemClickListener = clickListener;
		m_Select = select;
	}

	/**
	 * Needed after every selection change, because rebinding all rows is the only step that clears
	 * the old highlight and draws the new one.
	 */
	public void refresh(CIVIPRoomInfoActivity.OwnerSelect select)
	{
		m_Select = select;
		notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_check_in_counter_area_item, parent, false);

		return new CISelectVIPOwnerAdapter.ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
	{
		ItemHolder viewHolder = (ItemHolder) holder;

		initViewInfo(viewHolder, position);
	}

	@Override
	public int getItemCount()
	{
		return m_arOwner.size();
	}

	private void initViewInfo(final ItemHolder holder, final int position)
	{
		holder.tv_area.setText(m_arOwner.get(position));

		// List order must line up with the OwnerSelect tags. With tag 2, only the third label is
		// highlighted; a tag outside 0..size-1 leaves every row plain.
		if (position == m_Select.getTag())
		{
			holder.rl_bg.setSelected(true);
			holder.tv_area.setTextColor(m_context.getResources().getColor(R.color.french_blue));
		}
		else
		{
			holder.rl_bg.setSelected(false);
			holder.tv_area.setTextColor(m_context.getResources().getColor(R.color.white_four));
		}

		holder.rl_bg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (m_itemClickListener!=null)
				{
					m_itemClickListener.onItemClick(position);
				}

			}
		});

		initViewSize(holder);
	}


	/**
	 * The cast needs rl_area's parent in the item layout to be a RelativeLayout. ViewScaleDef
	 * turns the design values into layout sizes: height 31.7, margins 5, minimum width 66, padding
	 * 10 by 7.7, text 12.
	 */
	private void initViewSize(ItemHolder holder)
	{
		RelativeLayout.LayoutParams bg_mlp =  (RelativeLayout.LayoutParams) holder.rl_bg.getLayoutParams();
		bg_mlp.height = m_vScaleDef.getLayoutHeight(31.7);
		bg_mlp.topMargin = m_vScaleDef.getLayoutHeight(5);
		bg_mlp.bottomMargin = m_vScaleDef.getLayoutHeight(5);
		bg_mlp.leftMargin = m_vScaleDef.getLayoutWidth(5);
		bg_mlp.rightMargin = m_vScaleDef.getLayoutWidth(5);
		holder.rl_bg.setMinimumWidth(m_vScaleDef.getLayoutWidth(66));
		m_vScaleDef.setPadding(holder.rl_bg, 10, 7.7, 10, 7.7);
		m_vScaleDef.setTextSize(12.0, holder.tv_area);

	}



	public static class ItemHolder extends  RecyclerView.ViewHolder
	{
		RelativeLayout  rl_bg;
		TextView        tv_area;

		public ItemHolder(@NonNull View itemView)
		{
			super(itemView);

			rl_bg    = itemView.findViewById(R.id.rl_area);
			tv_area  = itemView.findViewById(R.id.tv_area);
		}
	}

	public interface onItemClickListener
	{
		void onItemClick(int position);
	}
}

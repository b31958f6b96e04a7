/*
 * Shows a list of facility icons, each item a drawable resource id set as the background of the
 * row's ImageView. Every bound icon is sized through ViewScaleDef to a 24 by 24 design square,
 * with a right margin of 15 and a bottom margin of 8.
 */
package ci.function.VIPRoomInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIVIPLoungeFacilitiesListAdapter extends RecyclerView.Adapter
{
	private Context                                 	  m_context 	   = null;
	private ViewScaleDef                    			  m_vScaleDef      = null;
	/**
	 * Drawable resource ids in display order, kept by reference from the caller. An id that is not
	 * a drawable makes getDrawable throw during binding.
	 */
	private ArrayList<Integer> 							  m_arImage        = new ArrayList<>();

	public CIVIPLoungeFacilitiesListAdapter(Context context, ArrayList<Integer> arImage)
	{
		m_context = context;
		m_vScaleDef = ViewScaleDef.getInstance(m_context);
		this.m_arImage = arImage;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vip_lounge_facilities_list_item, parent, false);

		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
	{
		ItemHolder viewHolder = (ItemHolder) holder;

		viewHolder.ivIcon.setBackground(m_context.getResources().getDrawable(m_arImage.get(position)));
		m_vScaleDef.selfAdjustSameScaleView(viewHolder.ivIcon, 24, 24);

		// The cast needs iv_icon's parent in the item layout to be a RelativeLayout. The margins
		// are written into the view's existing params object.
		RelativeLayout.LayoutParams mlp =  (RelativeLayout.LayoutParams) viewHolder.ivIcon.getLayoutParams();
		mlp.rightMargin = m_vScaleDef.getLayoutWidth(15.0);
		mlp.bottomMargin = m_vScaleDef.getLayoutHeight(8);
	}

	@Override
	public int getItemCount()
	{
		return m_arImage.size();
	}


	public static class ItemHolder extends  RecyclerView.ViewHolder
	{
		ImageView    ivIcon;

		public ItemHolder(@NonNull View itemView)
		{
			super(itemView);

			ivIcon = itemView.findViewById(R.id.iv_icon);
		}
	}

}

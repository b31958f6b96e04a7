/*
 * Shows a list of state labels as multi-choice chips that toggle in place. Each row keeps its
 * on/off state as a Boolean in the background view's tag. Binding resets the tag to off, then
 * turns the row on if its label is in the preselected list. A click flips the look and the tag,
 * then reports the position with the state from before the click.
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

public class CISelectVIPStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context                         m_context       = null;
	private ViewScaleDef                    m_vScaleDef     = null;
	private ArrayList<String>               m_arState       = new ArrayList<>();
	/**
	 * Labels to show as selected; they are matched with equals against each row's text. The
	 * caller's list is held by reference and read again on every bind.
	 */
	private ArrayList<String>               m_arSelectArea  = new ArrayList<>();
	private onItemClickListener             m_itemClickListener;

	public CISelectVIPStateAdapter(Context context, ArrayList<String> states, onItemClickListener clickListener, ArrayList<String> arSelectArea)
	{
		m_context           = context;
		m_vScaleDef         = ViewScaleDef.getInstance(m_context);
		m_arState           = states;
		m_itemClickListener = clickListener;
		m_arSelectArea      = arSelectArea;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_check_in_counter_area_item, parent, false);

		return new ItemHolder(view);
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
		return m_arState.size();
	}

	private void initViewInfo(final ItemHolder holder, final int position)
	{
		holder.tv_area.setText(m_arState.get(position));

		// Set before the click handler exists, so the handler's unboxing of the tag always finds a
		// Boolean.
		holder.rl_bg.setTag(false);
		holder.rl_bg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// This holds the state before the click. With tag false, changeViewDrawble turns
				// the row on and the listener receives (position, false).
				boolean isSelect = (boolean)holder.rl_bg.getTag();

				changeViewDrawble(isSelect, holder);

				if (m_itemClickListener!=null)
				{
					m_itemClickListener.onItemClick(position, isSelect);
				}
			}
		});

		// False here means "currently off", so the row is turned on and its tag becomes true.
		if (m_arSelectArea.contains(m_arState.get(position)))
		{
			changeViewDrawble(false, holder);
		}

		m_vScaleDef.selfAdjustAllView(holder.rl_bg);
		holder.rl_bg.setMinimumWidth(m_vScaleDef.getLayoutWidth(66));
	}

	/**
	 * Flips a row from its current state isSelect to the opposite, keeping background, text colour
	 * and tag in step.
	 */
	private void changeViewDrawble(boolean isSelect, ItemHolder holder)
	{
		if (isSelect)
		{
			holder.rl_bg.setSelected(false);
			holder.tv_area.setTextColor(m_context.getResources().getColor(R.color.white_four));
			holder.rl_bg.setTag(false);
		}
		else
		{
			holder.rl_bg.setSelected(true);
			holder.tv_area.setTextColor(m_context.getResources().getColor(R.color.french_blue));
			holder.rl_bg.setTag(true);
		}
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
		void onItemClick(int position, boolean isSelect);
	}
}

/*
 * Binds a list of APX periodical items to RecyclerView cards and pads the end of the list with
 * blank footer rows. Each card can work in one of two modes, chosen by m_bIsFavType: a favourite
 * mode, where the corner icon toggles a favourite, and a download-selection mode, where it marks
 * items to download. bindItem fills a card right away from CIEPeriodicalManager, then starts async
 * SDK lookups for the title, cover, free flag and download state. Each callback checks that the
 * holder still shows the same item before it touches the views. updateView and changeBtnType
 * change the shared mode flags and rebind every row.
 */
package ci.function.ElectronicPublication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;

import com.tornemex.paxsdk.APXCompletionListener;
import com.tornemex.paxsdk.APXDownloadVisualListener;
import com.tornemex.paxsdk.APXError;
import com.tornemex.paxsdk.APXItemListener;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.model.APXItem;
import com.tornemex.paxsdk.model.APXItemGroup;
import com.tornemex.paxsdk.model.APXVisual;
import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CIEPeriodicalMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// data
	private ArrayList<APXItem> m_allItemsData;
	private final ViewScaleDef m_vScaleDef;
	/**
	 * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
	 */
	public static final int TYPE_ITEM = 2000;
	public static final int TYPE_FOOTER = 2001;
	/**
	 * True selects favourite mode and false selects download-selection mode; each holder reads
	 * this flag when it binds and when it is clicked.
	 */
	private boolean m_bIsFavType = true;
	/**
	 * Read when a non-downloaded card decides whether to show its selection icon, and passed to
	 * the detail screen.
	 */
	private boolean m_bIsCustomerLogin = true;
	private CIEPeriodicalManager m_periodicalManager = null;

	// constructor
	public CIEPeriodicalMoreAdapter(Context nowContext,
									ArrayList<APXItem> allItems,
									boolean bIsCustomerLogin) {
		// scale def
		m_vScaleDef = ViewScaleDef.getInstance(nowContext);
		m_allItemsData = allItems;
		m_bIsCustomerLogin = bIsCustomerLogin;
		m_periodicalManager = CIEPeriodicalManager.getInstance(nowContext);
	}

	/**
	 * Swaps in a new list and login flag and always returns the cards to favourite mode.
	 */
	public void updateView(ArrayList<APXItem> allItems,
						   boolean bIsCustomerLogin) {
		m_allItemsData = allItems;
		m_bIsCustomerLogin = bIsCustomerLogin;
		m_bIsFavType = true;
		notifyDataSetChanged();
	}

	/**
	 * Flips every card between favourite and selection mode; notifyDataSetChanged makes each card
	 * rebind, which resets the icon and its tag.
	 */
	public void changeBtnType(boolean bIsFavType) {
		m_bIsFavType = bIsFavType;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view;
		if (type == TYPE_ITEM) {
			// Passing the parent with attachToRoot false lets the row layout params come from the
			// RecyclerView.
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_e_periodical_item, viewGroup, false);
			return new MyViewHolder(view, viewGroup.getContext());
		} else {
			view = new View(viewGroup.getContext());
			return new FooterHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Layout scaling runs again on every bind. unbind clears the previous cover first, so a
		// recycled card does not show another item's image while its own cover downloads.
		if (viewHolder instanceof MyViewHolder) {
			MyViewHolder myViewHolder = ((MyViewHolder) viewHolder);
			// prepare views
			prepareItem(myViewHolder);
			// reuse unbind for clear resource.
			myViewHolder.unbind();
			// bind data
			myViewHolder.bindItem(m_allItemsData.get(position));
		} else if (viewHolder instanceof FooterHolder) {
			FooterHolder footerHolder = ((FooterHolder) viewHolder);
			// Height 10 goes through the same scaling that FooterHolder uses when it is built.
			m_vScaleDef.setViewSize(footerHolder.viewSpace, -1, 10);
		}
	}

	@Override
	public int getItemCount() {
		// An even item count gets one footer and an odd count gets two, so 4 items give 5
		// positions and 5 items give 7. Positions from size onwards are footers.
		if (m_allItemsData != null) {
			if (m_allItemsData.size() % 2 == 0) {
				return m_allItemsData.size() + 1;
			} else {
				return m_allItemsData.size() + 2;
			}
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (m_allItemsData == null) {
			return TYPE_FOOTER;
		}
		// For example, with 5 items, positions 0 to 4 are items and positions 5 and 6 are footers.
		return position >= m_allItemsData.size() ? TYPE_FOOTER : TYPE_ITEM;
	}

	@SuppressWarnings("SuspiciousNameCombination")
	private void prepareItem(MyViewHolder myViewHolder) {
		// Sizes are in design units, which ViewScaleDef scales. The values -1 and -2 equal the
		// Android MATCH_PARENT and WRAP_CONTENT constants.
		m_vScaleDef.setMargins(myViewHolder.root, 4, 8, 4, 0);
		m_vScaleDef.setTextSize(14, myViewHolder.tv_Downloading);
		m_vScaleDef.setViewSize(myViewHolder.tv_AlreadyDownload, -1, 26);
		m_vScaleDef.setTextSize(14, myViewHolder.tv_AlreadyDownload);
		m_vScaleDef.setMargins(myViewHolder.tv_AlreadyDownload, 0, 0, 0, 46);
		m_vScaleDef.setViewSize(myViewHolder.tv_Name, -1, 46);
		m_vScaleDef.setTextSize(12, myViewHolder.tv_Name);
		m_vScaleDef.setPadding(myViewHolder.tv_Name, 10, 7, 10, 7);
		m_vScaleDef.setViewSize(myViewHolder.tv_Free, 41, 24);
		m_vScaleDef.setTextSize(12, myViewHolder.tv_Free);
		m_vScaleDef.selfAdjustSameScaleView(myViewHolder.iv_Fav, 24, 24);
		m_vScaleDef.setViewSize(myViewHolder.view_Gradient, -1, 43);
		m_vScaleDef.setTextSize(14, myViewHolder.tv_Downloading);
		// image size
		m_vScaleDef.selfAdjustSameScaleView(myViewHolder.tv_Downloading, 161, 215);
		m_vScaleDef.selfAdjustSameScaleView(myViewHolder.iv_Pic, 161, 215);
		m_vScaleDef.selfAdjustSameScaleView(myViewHolder.root, 161, -2);

	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout root;
		LinearLayout llContent;
		ImageView iv_Pic;
		TextView tv_Downloading;
		TextView tv_AlreadyDownload;
		TextView tv_Name;
		TextView tv_Free;
		ImageView iv_Fav;
		Context m_Context;
		ViewScaleDef vScaleDef;
		View view_Gradient;
		/**
		 * The item this holder shows now; async callbacks compare against it to drop results meant
		 * for an earlier item.
		 */
		APXItem apxItem;
		Bitmap mImg;
		/**
		 * Set only by the "Limitation" lookup; read by changeUIByDownloadState in selection mode.
		 */
		boolean bIsFree;

		public MyViewHolder(View itemView, Context nowContext) {
			super(itemView);
			root = itemView.findViewById(R.id.root);
			llContent = itemView.findViewById(R.id.llContent);
			iv_Pic = itemView.findViewById(R.id.imageViewOfItem);
			tv_Downloading = itemView.findViewById(R.id.tvDownloading);
			tv_AlreadyDownload = itemView.findViewById(R.id.tvAlreadyDownload);
			tv_Name = itemView.findViewById(R.id.titleItem);
			tv_Free = itemView.findViewById(R.id.tvFree);
			iv_Fav = itemView.findViewById(R.id.ivFav);
			m_Context = nowContext;
			view_Gradient = itemView.findViewById(R.id.view_gradient);
			vScaleDef = ViewScaleDef.getInstance(nowContext);
			bIsFree = false;
		}

		//for bind every item data
		public void bindItem(APXItem apxItem) {
			this.apxItem = apxItem;
			// Reset before the async lookup so a recycled holder does not keep the previous item's
			// free flag.
			bIsFree = false;
			tv_Free.setVisibility(View.INVISIBLE);
			tv_Downloading.setVisibility(View.GONE);
			String useName = apxItem.getTitle();
			// Sets a title right away; the first item group from the lookup below may replace it
			// later.
			tv_Name.setText(m_periodicalManager.getItemShowName(useName, this.apxItem.getUuid()));
			// Registers testListener so that state changes pushed by the manager redraw this card.
			m_periodicalManager.setListener(this.apxItem, testListener, false);
			changeUIByDownloadState(m_periodicalManager.getTestAPXItemState(this.apxItem));
			llContent.setOnClickListener(clickListener);
			iv_Fav.setOnClickListener(clickListener);
			String Language = CIApplication.getLanguageInfo().LoadLanguage();
			// For the Taiwan or China locale strings the title comes from the "Content localized"
			// group, otherwise from "Content". Inside these callbacks, apxItem is the method
			// parameter, so the equality check rejects results for a holder that has since been
			// bound to another item.
			if (Locale.TAIWAN.toString().equals(Language) || Locale.CHINA.toString().equals(Language)) {
				this.apxItem.getItemGroups("Content localized", new APXCompletionListener<List<APXItemGroup>>() {
					@Override
					public void onSuccess(List<APXItemGroup> items) {
						if (items != null && items.size() > 0 && MyViewHolder.this.apxItem == apxItem) {
							tv_Name.setText(items.get(0).getName());
						}
					}
				});
			} else {
				this.apxItem.getItemGroups("Content", new APXCompletionListener<List<APXItemGroup>>() {
					@Override
					public void onSuccess(List<APXItemGroup> items) {
						if (items != null && items.size() > 0 && MyViewHolder.this.apxItem == apxItem) {
							tv_Name.setText(items.get(0).getName());
						}
					}
				});
			}

			APXManager.fetchCoverForItem(apxItem.getUuid(),new APXDownloadVisualListener() {

				@Override
				public void onDownloadVisualStart(APXVisual apxVisual) {
					if (apxVisual != null) {
						SLog.i("Download cover was started for visual, " + apxVisual.getUrl());
					}
				}

				@Override
				public void onDownloadVisualSuccess(Bitmap bitmap, APXVisual apxVisual) {
					// Matches by UUID rather than by reference because the visual carries only an
					// item id. The cover is drawn with only the first two corner flags set and a
					// radius of 3 scaled units.
					if (apxVisual != null && TextUtils.equals(MyViewHolder.this.apxItem.getUuid(), apxVisual.getItemId())) {
						SLog.i("Cover for visual, " + apxVisual.getUrl());
						mImg = bitmap;
						Bitmap bitmapRound = ImageHandle.getRoundedCornerBitmap(bitmap, vScaleDef.getLayoutMinUnit(3.0), true, true, false, false);
						iv_Pic.setImageBitmap(bitmapRound);
					}
				}

				@Override
				public void onDownloadVisualFailed(APXError apxError, APXVisual apxVisual) {
					if (apxVisual != null) {
						SLog.i("Download cover was failed for visual, " + apxVisual.getUrl() + ". Error: " + apxError.getCause());
					}
				}

			});
			this.apxItem.getItemGroups("Limitation", new APXCompletionListener<List<APXItemGroup>>() {
				@Override
				public void onSuccess(List<APXItemGroup> items) {
					if (items != null && items.size() > 0 && MyViewHolder.this.apxItem == apxItem) {
						// The item counts as free only when its first Limitation group is named
						// exactly "Free Of Charge".
						bIsFree = TextUtils.equals(items.get(0).getName(), "Free Of Charge");
						tv_Free.setVisibility(bIsFree ? View.VISIBLE : View.INVISIBLE);
					}
				}
			});
			// In favourite mode the heart reflects the stored favourite state, and the Boolean tag
			// set here is what the click handler reads and flips.
			if (m_bIsFavType) {
				iv_Fav.setVisibility(View.VISIBLE);
				this.tv_AlreadyDownload.setVisibility(View.INVISIBLE);
				final boolean bIsFav = CIEPeriodicalManager
						.getInstance(m_Context)
						.getIsFavItem(this.apxItem.getUuid());
				iv_Fav.setImageResource(bIsFav ?
						R.drawable.icon_32_favorite_selected :
						R.drawable.icon_32_favorite_unselected);
				iv_Fav.setTag(bIsFav);
			} else {
				// In selection mode the icon appears only for items the manager lists as
				// downloadable, and it shows whether the item is already chosen.
				if (m_periodicalManager.getItemIsInCanDownloadItemList(this.apxItem)) {
					iv_Fav.setVisibility(View.VISIBLE);
					final boolean bIsDownloadItem = m_periodicalManager.getIsInDownloadList(apxItem.getUuid());
					iv_Fav.setImageResource(bIsDownloadItem ?
							R.drawable.icon_24_edit_choose :
							R.drawable.icon_24_edit_unchoose);
				} else {
					iv_Fav.setVisibility(View.INVISIBLE);
				}
			}

			// Inside the lambda, this.apxItem is the field and apxItem is the parameter, so a late
			// state result for an earlier item is ignored.
			this.apxItem.getDownloadState(state -> {
				if (this.apxItem == apxItem) {
					changeUIByDownloadState(state);
				}
			});
		}

		private final APXItemListener apxItemListener = new APXItemListener() {
			@Override
			public void onIsReadDidChange(String itemUuid, boolean isRead) {
			}

			@Override
			public void onStateDidChange(String issueUuid, String itemUuid, APXItem.APXDownloadState newState) {
				if (TextUtils.equals(MyViewHolder.this.apxItem.getUuid(), issueUuid)) {
					changeUIByDownloadState(newState);
				}
			}

			@Override
			public void onProgressDidChange(String issueUuid, String itemUuid, float newProgress) {
			}
		};

		/**
		 * In favourite mode only the "downloading" overlay changes: it shows for any state other
		 * than Downloaded, NotDownloaded, Paused or Finalizing. In selection mode, Downloaded
		 * shows the "already downloaded" label and hides the selector. The three idle states show
		 * the selector when the item is free or no customer is logged in. Any other state only
		 * shows the overlay and leaves the other views as they are.
		 */
		private void changeUIByDownloadState(APXItem.APXDownloadState state) {
			if (m_bIsFavType) {
				if (state == APXItem.APXDownloadState.Downloaded ||
						state == APXItem.APXDownloadState.NotDownloaded ||
						state == APXItem.APXDownloadState.Paused ||
						state == APXItem.APXDownloadState.Finalizing) {
					tv_Downloading.setVisibility(View.GONE);
				} else {
					tv_Downloading.setVisibility(View.VISIBLE);
				}
			} else {
				if (state == APXItem.APXDownloadState.Downloaded) {
					tv_Downloading.setVisibility(View.GONE);
					tv_AlreadyDownload.setVisibility(View.VISIBLE);
					iv_Fav.setVisibility(View.INVISIBLE);
				} else if (state == APXItem.APXDownloadState.NotDownloaded ||
						state == APXItem.APXDownloadState.Paused ||
						state == APXItem.APXDownloadState.Finalizing) {
					tv_Downloading.setVisibility(View.GONE);
					tv_AlreadyDownload.setVisibility(View.INVISIBLE);
					iv_Fav.setVisibility(bIsFree || !m_bIsCustomerLogin ? View.VISIBLE : View.INVISIBLE);
				} else {
					tv_Downloading.setVisibility(View.VISIBLE);
				}
			}
		}

		private void unbind() {
			iv_Pic.setImageDrawable(null);
		}

		/**
		 * Passed to the manager in bindItem; it forwards each pushed state to
		 * changeUIByDownloadState for whatever item the holder shows at that moment.
		 */
		private final CIEPeriodicalManager.MultipleAPXItemListener testListener = new CIEPeriodicalManager.MultipleAPXItemListener() {
			@Override
			public void APXItemStateChange(APXItem.APXDownloadState newState) {
				changeUIByDownloadState(newState);
			}
		};

		private final View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				final int nowId = view.getId();
				// A card tap in favourite mode opens the detail screen. The cast needs m_Context
				// to be an Activity.
				if (nowId == llContent.getId()) {
					if (m_bIsFavType) {
						Intent intent = new Intent
								(m_Context, CIEPeriodicalDetailActivity.class);
						intent.putExtra("EPeriodicalIsCustomerLogin", m_bIsCustomerLogin);
						intent.putExtra("EPeriodicalAPXItem", m_periodicalManager.getTestAPXItemItems(apxItem));
						m_Context.startActivity(intent);
						((Activity) m_Context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
					} else {
						// In selection mode a card tap toggles the same choice as the icon, and
						// the icon is redrawn from the manager's list rather than flipped locally.
						m_periodicalManager.editChooseDownloadItem(apxItem, false);
						iv_Fav.setImageResource(m_periodicalManager.getIsInDownloadList(apxItem.getUuid()) ?
								R.drawable.icon_24_edit_choose :
								R.drawable.icon_24_edit_unchoose);
					}
				} else if (nowId == iv_Fav.getId()) {
					if (m_bIsFavType) {
						// The tag is set by bindItem in favourite mode. Each card rebinds after a
						// mode change, so the tag exists whenever this branch runs.
						boolean bIsFav = (boolean) iv_Fav.getTag();
						if (bIsFav) {
							iv_Fav.setImageResource(R.drawable.icon_32_favorite_unselected);
						} else {
							iv_Fav.setImageResource(R.drawable.icon_32_favorite_selected);
						}
						// The new favourite state is saved first and then stored in the tag, so
						// the next tap toggles from the saved value.
						CIEPeriodicalManager.getInstance(m_Context).setSelectFav(apxItem.getUuid(), !bIsFav);
						iv_Fav.setTag(!bIsFav);
					} else {
						m_periodicalManager.editChooseDownloadItem(apxItem, false);
						iv_Fav.setImageResource(m_periodicalManager.getIsInDownloadList(apxItem.getUuid()) ?
								R.drawable.icon_24_edit_choose :
								R.drawable.icon_24_edit_unchoose);
					}
				}
			}
		};
	}

	public class FooterHolder extends RecyclerView.ViewHolder {
		/**
		 * footer holder used as bottom spacing
		 */
		private View viewSpace;

		public FooterHolder(View itemView) {
			super(itemView);
			viewSpace = itemView;
			// Width -1 fills the parent and the height is 10 scaled units; the holder serves only
			// as blank space at the end of the list.
			viewSpace.setLayoutParams(new ViewGroup.LayoutParams(-1,
					m_vScaleDef.getLayoutHeight(10)));
		}
	}
}

/*
 * A RecyclerView adapter that lists PoiInfo rows, each showing a name and an address, and marks
 * one row, held in mCurSelectPos, with a check icon and accent text colour. onBindViewHolder hides
 * the divider on the last row, applies the selected or unselected look and fills the text.
 * Clicking a row that is not already selected stores its position and hands the position and item
 * to the registered MyOnItemClickListener. updateData swaps the list and redraws every row.
 */
package com.xs.wfm.ui.agent.small.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xs.wfm.bean.PoiInfo;
import com.xscashier.zs.R;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {
	Context context;
	// 记录当前选中按钮位置
	public int mCurSelectPos = -1;
	/**
	 * Both getItemCount and bindViewHolder treat a null list as empty.
	 */
	public List<PoiInfo> mPoiInfos;

	public AddressListAdapter(Context context, List<PoiInfo> poiInfos) {
		this.context = context;
		this.mPoiInfos = poiInfos;
	}

	/**
	 * Replaces the list reference and rebinds all rows; mCurSelectPos is left unchanged, so the
	 * same index stays highlighted in the new list.
	 */
	public void updateData(List<PoiInfo> poiInfos) {
		this.mPoiInfos = poiInfos;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_address_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (position < 0) {
			return;
		}

		final MyViewHolder myViewHolder = (MyViewHolder) holder;
		if (myViewHolder == null) {
			return;
		}

		// Both branches set a colour because holders are recycled: a holder that was once the last
		// row must get its grey divider back when it is rebound to another row.
		if (position == mPoiInfos.size()-1){
			int color = ContextCompat.getColor(context, com.xs.template.R.color.transparent);
			myViewHolder.viewLine.setBackgroundColor(color);
		}else {
			int color = ContextCompat.getColor(context, com.xs.template.R.color.cF2F2F2);
			myViewHolder.viewLine.setBackgroundColor(color);
		}

		//对item高亮化进行设置
		modifyItemSelectState(myViewHolder, position);

		//设置点击监听
		myViewHolder.mPoiItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener == null) {
					return;
				}
				// This shadows the bound position; reading it at click time gives the row's
				// current index even if rows shifted after binding.
				final int position = myViewHolder.getAdapterPosition();
				// Clicking the row that is already selected, or a row with no position while the list
				// is being updated, does not fire the listener.
				if (position == RecyclerView.NO_POSITION || position == mCurSelectPos) {
					return;
				}
				// The selection is recorded only when a listener is set, and nothing here rebinds
				// rows, so the highlight follows the new index the next time rows are bound.
				mCurSelectPos = position;
				if (mPoiInfos != null) {
					if (position < mPoiInfos.size()) {
						final PoiInfo info = mPoiInfos.get(position);
						mOnItemClickListener.onItemClick(position, info);
					}
				}
			}
		});
		bindViewHolder(myViewHolder, position);
	}

	private void modifyItemSelectState(MyViewHolder holder, final int position) {
		// Every bind resets the icon and both text colours, so a recycled holder never keeps the
		// look of its previous row.
		if (position != mCurSelectPos) {
			holder.mPoiImageView.setVisibility(View.GONE);

			holder.mPoiNameText.setTextColor(ContextCompat.getColor(context, com.xs.template.R.color.c404040));
			holder.mPoiAddressText.setTextColor(ContextCompat.getColor(context, com.xs.template.R.color.c999999));
		} else if (position == mCurSelectPos) {
			holder.mPoiImageView.setVisibility(View.VISIBLE);

			holder.mPoiNameText.setTextColor(ContextCompat.getColor(context, R.color.c44A2E9));
			holder.mPoiAddressText.setTextColor(ContextCompat.getColor(context, R.color.c44A2E9));
		}
	}

	private void bindViewHolder(MyViewHolder holder, int position) {
		if (mPoiInfos == null) {
			return;
		}
		if (position < mPoiInfos.size()) {
			// Row 0 goes through bindAddressInfo, which neither checks the item for null nor sets
			// the address visibility; every other row skips null items and forces the address
			// visible.
			if(position == 0){
				bindAddressInfo(holder, mPoiInfos.get(0));
			}else{
				bindPoiInfo(holder, position);
			}

		}
	}

	private void bindPoiInfo(MyViewHolder holder, int position) {
		PoiInfo info = mPoiInfos.get(position);
		if (info == null) {
			return;
		}
		holder.mPoiNameText.setText(info.getName());
		holder.mPoiAddressText.setText(info.getAddress());
		holder.mPoiAddressText.setVisibility(View.VISIBLE);
	}

	private void bindAddressInfo(MyViewHolder holder, PoiInfo info) {
		holder.mPoiNameText.setText(info.getName());
		holder.mPoiAddressText.setText(info.getAddress());
	}

	private void hideAddressInfo(MyViewHolder holder) {
		holder.mPoiAddressText.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return mPoiInfos != null ? mPoiInfos.size() : 0;
	}

	/**
	 * Looks up the row's views once from the inflated choose_address_item layout so binding
	 * doesn't search the view tree again.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {
		public View mPoiItemView;
		public TextView mPoiNameText;
		public TextView mPoiAddressText;
		public ImageView mPoiImageView;
		public View viewLine;

		public MyViewHolder(View itemView) {
			super(itemView);
			mPoiItemView = itemView;
			mPoiNameText = itemView.findViewById(R.id.poiResultName);
			mPoiAddressText = itemView.findViewById(R.id.poiResultDetail);
			mPoiImageView = itemView.findViewById(R.id.poiAddressChecked);
			viewLine = itemView.findViewById(R.id.locationViewLine);
		}
	}

	/**
	 * Receives the clicked position together with the PoiInfo at that index in the current list.
	 */
	public interface MyOnItemClickListener {
		void onItemClick(final int position, PoiInfo info);
	}

	private MyOnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(MyOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}

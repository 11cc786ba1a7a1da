/*
 * Lists store items and lets the user buy one by tapping its row. bindView shows the title and
 * price, adds the old price with discount panels when one is given, and picks a picture from the
 * item's category and count. A tap opens a confirmation dialog. Its OK action sends
 * StoreBuyRequest for the item's id. The response either updates the shown balance and reports
 * success, or opens PurchaseTypeAlert built from the balance data in the response. All of these
 * dialogs are shown through the FragmentManager passed to the constructor.
 */
package ru.pelnetor.hto.android.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.Arrays;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseStoreBuyDTO;
import ru.pelnetor.hto.android.dto.ResponseStoreGetDTO;
import ru.pelnetor.hto.android.dto.StoreItemDTO;
import ru.pelnetor.hto.android.fragments.alerts.PurchaseTypeAlert;
import ru.pelnetor.hto.android.fragments.dialogs.DialogModalInfo;
import ru.pelnetor.hto.android.volley.requests.StoreBuyRequest;
import ru.pelnetor.hto.android.widget.AbsListViewAdapter;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

public class StoreAdapter extends AbsListViewAdapter<StoreItemDTO, StoreAdapterViewHolder>{

    /**
     * Kept for the tap handlers, which run after binding and need it to show the confirmation,
     * success and purchase-type dialogs.
     */
    private final FragmentManager fragmentManager;

    /**
     * The response's items array is wrapped with Arrays.asList, a fixed-size list backed by that
     * array; a null response leaves the adapter empty.
     */
    public StoreAdapter(Context context, FragmentManager fm, View list, View progress, ResponseStoreGetDTO data) {
        super(context, list, progress);

        this.fragmentManager = fm;

        if (data != null)
            updateList(Arrays.asList(data.items));
    }

    @Override
    protected View createView(int position, ViewGroup parent) {

        View v = mLayoutInflater.inflate(R.layout.layout_store_item, parent, false);

        return v;
    }

    @Override
    protected StoreAdapterViewHolder createViewHolder(int position, View view, ViewGroup parent) {
        StoreAdapterViewHolder holder = new StoreAdapterViewHolder();

        holder.mPercent = (ImageView) view.findViewById(R.id.iv_store_percent);
        holder.mCost = (TextView) view.findViewById(R.id.tv_item_cost);
        holder.mTitle = (TextView) view.findViewById(R.id.tv_item_name);
        holder.mOldCost = (TextView) view.findViewById(R.id.tv_item_old_cost);

        holder.mPricePanel = (ImageView) view.findViewById(R.id.iv_storeitem_narrowprice);
        holder.mWidePricePanel = (ImageView) view.findViewById(R.id.iv_storeitem_wideprice);

        holder.mDiscount = (FrameLayout)view.findViewById(R.id.fl_store_old_cost);

        holder.mStoreItemImage = (ImageView) view.findViewById(R.id.store_item_img);

        return holder;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent, StoreAdapterViewHolder storeAdapterViewHolder) {
        final StoreItemDTO dto = getItem(position);

        // A price_old of -1 means there is no old price. Take price_old 150 and price 100: the row
        // shows 150 as the old cost along with the percent badge, the wide price panel and the
        // discount frame, and it hides the narrow panel. Without an old price, only the narrow
        // panel shows. Each branch sets all four visibilities, so a reused row drops the layout of
        // its previous item.
        if (dto.price_old != -1) {
            // Concatenating with an empty string turns the number into text, so setText gets a
            // CharSequence and shows the digits rather than treating the value as a resource id.
            storeAdapterViewHolder.mOldCost.setText("" + dto.price_old);

            storeAdapterViewHolder.mPercent.setVisibility(View.VISIBLE);
            storeAdapterViewHolder.mWidePricePanel.setVisibility(View.VISIBLE);
            storeAdapterViewHolder.mPricePanel.setVisibility(View.GONE);
            storeAdapterViewHolder.mDiscount.setVisibility(View.VISIBLE);
        } else {
            storeAdapterViewHolder.mPercent.setVisibility(View.GONE);
            storeAdapterViewHolder.mWidePricePanel.setVisibility(View.GONE);
            storeAdapterViewHolder.mPricePanel.setVisibility(View.VISIBLE);
            storeAdapterViewHolder.mDiscount.setVisibility(View.GONE);
        }

        storeAdapterViewHolder.mTitle.setText(dto.title);

        storeAdapterViewHolder.mCost.setText("" + dto.price);

        storeAdapterViewHolder.mId = dto.id;


        // A new listener is set on every bind, so a tap acts on the item this row now shows. dto
        // is final so the anonymous classes can capture it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogModalInfo.Builder builder = new DialogModalInfo.Builder();

                builder.setMessage("Вы хотите купить товар \"" + dto.title + "\"?")
                        .setOkMessage("Да")
                        .setOkRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Only the response listener is given here; the success flag in
                                // the response decides between the success dialog and the
                                // purchase-type alert.
                                StoreBuyRequest.get(new Response.Listener<ResponseStoreBuyDTO>() {
                                    @Override
                                    public void onResponse(ResponseStoreBuyDTO responseStoreBuyDTO) {
                                        if (responseStoreBuyDTO.success) {
                                            // The balance from the response is pushed to
                                            // BalanceLevelView before the success dialog is shown.
                                            BalanceLevelView.updateBalance(responseStoreBuyDTO.current_balance);

                                            DialogModalInfo.Builder builder = new DialogModalInfo.Builder();

                                            builder.setMessage("Вы успешно купили товар \"" + dto.title + "\"!")
                                                    .setOkMessage("Отлично")
                                                    .show(fragmentManager);

                                        } else {
                                            // When success is false, the response's balance object
                                            // feeds the alert: its id, its coins with a word
                                            // appended (40 coins become "40 монет"), and its oks
                                            // value.
                                            PurchaseTypeAlert.newInstance(
                                                    responseStoreBuyDTO.balance.id,
                                                    responseStoreBuyDTO.balance.coins + " монет",
                                                    responseStoreBuyDTO.balance.oks).show(fragmentManager, "dialog");
                                        }
                                    }
                                }, dto.id, null).execute();
                            }
                        })
                        .setCancelMessage("Нет")
                        .show(fragmentManager);
            }
        });

        // Picks the item picture from category_id and count. "0" and "1" are single items. "2"
        // comes in packs of 1, 3, 5, 10, 20 or 50. "3" to "6" map to the x2 to x5 multipliers. Any
        // pair not listed here gets the layout's blank picture.
        if (dto.category_id.equals("0") && dto.count == 1) {
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_first_move_day);
        }else if (dto.category_id.equals("1") && dto.count == 1){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_first_move_week);
        }else if (dto.category_id.equals("2") && dto.count == 1) {
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_tip_1);
        }else if (dto.category_id.equals("2") && dto.count == 3){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_tip_3);
        }else if (dto.category_id.equals("2") && dto.count == 5){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_tip_5);
        }else if (dto.category_id.equals("2") && dto.count == 10){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_tip_10);
        }else if (dto.category_id.equals("2") && dto.count == 20){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_tip_20);
        }else if (dto.category_id.equals("2") && dto.count == 50){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_tip_50);
        }else if (dto.category_id.equals("3") && dto.count == 1){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_multiplication_x_2);
        }else if (dto.category_id.equals("4") && dto.count == 1){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_multiplication_x_3);
        }else if (dto.category_id.equals("5") && dto.count == 1){
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_multiplication_x_4);
        } else if (dto.category_id.equals("6") && dto.count == 1) {
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.store_item_multiplication_x_5);
        } else {
            // The blank picture is set explicitly, so a reused row never keeps the picture of the
            // item it showed before.
            storeAdapterViewHolder.mStoreItemImage.setImageResource(R.drawable.blank);
        }
    }
}

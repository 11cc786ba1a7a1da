/*
 * Copies three purchase extras from an Android Intent into package-private fields.
 */
package ru.pelnetor.hto.android.dto;

import android.content.Intent;

public class GooglePurchaseDTO
{
    int responseCode;
    String purchaseData;
    String dataSignature;

    /**
     * Absent extras give responseCode 0 and null strings, per Intent defaults; a null data
     * argument throws NullPointerException.
     */
    public static GooglePurchaseDTO from(Intent data)
    {
        GooglePurchaseDTO ret = new GooglePurchaseDTO();
        ret.responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        ret.purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        ret.dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        return ret;
    }
}

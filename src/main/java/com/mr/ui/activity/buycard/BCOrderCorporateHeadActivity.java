/*
 * Lets the user choose one company invoice title. heads is the single list behind the checkbox
 * rows: the history reply and any typed titles are merged into it, each row writes its check state
 * into its list entry, and showHeads rebuilds every row from the list. The list, not the
 * checkboxes, therefore holds the selection. The next button is enabled only while an entry is
 * checked, and a click returns that entry's company name to the caller.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderCorporateHeadA2B;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.QryInvoiceHistory;
import com.mr.model.bcapi.QryInvoiceHistoryRespInfo;
import com.mr.model.bcback.BCOrderCorporateHeadB2A;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.syrilix.okpayment.android.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFString;

/**
 * 企业抬头: the company invoice titles used before with the order's OK member card, and a field to
 * add a new one. The chosen title goes back to BCOrderCorporateProofActivity under TAG with
 * result code 2731.
 */
public class BCOrderCorporateHeadActivity extends BCBaseActivity {

    /**
     * Key for both the incoming head info and the returned title.
     */
    public static final String TAG = BCOrderCorporateHeadActivity.class.getSimpleName();

    /**
     * May be null; then no history is requested and only typed titles can be chosen.
     */
    private BCOrderCorporateHeadA2B headInfo = null;

    private LinearLayout headGroup;
    private TextView emptyText;
    private EditText newHeadEdit;
    private TextView addHeadText;
    private Button nextButton;

    /**
     * Kept so the reply is parsed into the object whose request was sent.
     */
    private QryInvoiceHistory qryInvoiceHistory;
    /** The titles shown, the used ones first; at most one is checked. */
    private ArrayList<QryInvoiceHistoryRespInfo> heads = new ArrayList<QryInvoiceHistoryRespInfo>();

    public static final void start(Context context, BCOrderCorporateHeadA2B headInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, headInfo);
        ActivityNavigator.start(context, BCOrderCorporateHeadActivity.class, "", bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        headInfo = (BCOrderCorporateHeadA2B) getExtraObject();

        setContentView(R.layout.bc_order_corporate_head);

        headGroup = (LinearLayout) findView(R.id.llBCOCHHeads);
        emptyText = (TextView) findView(R.id.tvBCOCHEmpty);
        newHeadEdit = (EditText) findView(R.id.etBCOCHNewHead);
        addHeadText = (TextView) findView(R.id.tvBCOCHAdd);
        nextButton = (Button) findView(R.id.btnBCNext);

        ViewUtils.setOnClickListener(this, addHeadText, nextButton);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "企业抬头", 0, "");
    }

    @Override
    protected void initListeners() {
        // Drawn empty first, so the empty text shows until titles arrive or are typed.
        showHeads();
        // The titles used before are kept per member card, so there is nothing to ask for
        // without a valid one.
        if (headInfo != null && headInfo.isAvaliableMemberCard()) {
            qryInvoiceHistory = BCAPIRequest.requestQryInvoiceHistory(this, this, headInfo.memberCardID);
        }
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String url) {
        super.onErrorResponse(tag, error, url);
    }

    @Override
    public void onResponse(String tag, JSONObject response, String url) {
        switch (tag) {
            case "QryInvoiceHistory":
                if (isSuccess()) {
                    onInvoiceHistoryResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(tag, response, url);
    }

    /**
     * Nothing is started for a result here, so there is nothing to receive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBCOCHAdd:
                addHead();
                break;
            case R.id.tvBCTitleLeft:
                finish();
                break;
            case R.id.btnBCNext:
                // A missing choice still gets a message, even though the button is disabled in
                // that case.
                QryInvoiceHistoryRespInfo checked = getCheckedHead();
                if (checked == null) {
                    showToast(getString(R.string.bc_choose_history_ephead));
                } else {
                    BCOrderCorporateHeadB2A head = new BCOrderCorporateHeadB2A();
                    head.head = checked.comNm;
                    // Only the company name goes back; the entry's other fields are not returned.
                    finishWithResult(head, TAG, 2731);
                }
                break;
        }
    }

    private void onInvoiceHistoryResponse(JSONObject response) {
        try {
            qryInvoiceHistory.response.parseResponseParams(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Titles added here before the answer came stay after the used ones.
        ArrayList<QryInvoiceHistoryRespInfo> added = heads;
        heads = new ArrayList<QryInvoiceHistoryRespInfo>();
        // History entries with a blank name are dropped, e.g. history [A, blank, B] plus a typed C
        // gives [A, B, C].
        for (QryInvoiceHistoryRespInfo info : qryInvoiceHistory.response.data) {
            if (!JFString.isNull(info.comNm)) {
                heads.add(info);
            }
        }
        // Typed entries keep their check state, so a choice made before the reply still holds
        // after it.
        heads.addAll(added);
        showHeads();
    }

    /** A typed title joins the list, checked. */
    private void addHead() {
        // Surrounding spaces are trimmed before the emptiness check.
        String name = ViewUtils.getText(newHeadEdit).trim();
        if (JFString.isNull(name)) {
            showToast("请输入企业名称！");
            return;
        }
        // All checks are cleared first, so the new entry becomes the only checked one.
        for (QryInvoiceHistoryRespInfo info : heads) {
            info.isChecked = false;
        }
        // Existing names are not checked for a match; typing the same title twice adds two rows.
        heads.add(new QryInvoiceHistoryRespInfo(true, name));
        // The field is cleared, ready for the next title.
        ViewUtils.setText(newHeadEdit, "");
        showHeads();
    }

    private void showHeads() {
        // Rows are rebuilt from scratch each time, so the checkboxes always mirror heads.
        headGroup.removeAllViews();
        for (QryInvoiceHistoryRespInfo info : heads) {
            // attachToRoot is false, so the checkbox itself is returned and then added to the
            // group by hand.
            CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.bc_order_corporate_head_item, headGroup, false);
            checkBox.setText(info.comNm);
            headGroup.addView(checkBox);
            addHeadRow(checkBox, info);
        }
        if (heads.isEmpty()) {
            ViewUtils.showViews(emptyText);
        } else {
            ViewUtils.hide(emptyText);
        }
        // Runs at the end of every change, so the button always follows the selection.
        nextButton.setEnabled(getCheckedHead() != null);
    }

    /** One checkbox a title; checking one unchecks the others. */
    private void addHeadRow(CheckBox checkBox, final QryInvoiceHistoryRespInfo info) {
        // The state is set before the listener is attached, so drawing a checked row does not fire
        // the listener.
        checkBox.setChecked(info.isChecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking a row clears every entry and leaves none checked; checking a row
                // leaves only that one checked.
                for (QryInvoiceHistoryRespInfo other : heads) {
                    other.isChecked = false;
                }
                info.isChecked = isChecked;
                // Redrawing from inside the listener replaces the very row that fired it.
                showHeads();
            }
        });
    }

    /**
     * Returns the first checked entry; the code above keeps at most one checked.
     */
    private QryInvoiceHistoryRespInfo getCheckedHead() {
        for (QryInvoiceHistoryRespInfo info : heads) {
            if (info.isChecked) {
                return info;
            }
        }
        return null;
    }
}

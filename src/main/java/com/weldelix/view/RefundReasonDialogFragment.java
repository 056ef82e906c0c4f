/*
 * Lets the user pick one refund reason from a grid that includes an extra free-text "other"
 * option, and hands the choice to a ReasonSelectListener on confirm. The caller supplies reasons
 * through setReasons. onCreateView binds views, wires listeners and builds the adapter over the
 * shared reasons list, and onStart appends the "other" entry once and restores any text typed for
 * it. The grid keeps at most one item marked selected. The choice handed out is a separate bean,
 * selectedReason, filled from taps and typing.
 */
package com.weldelix.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.adapter.RefundReasonAdapter;
import com.weldelix.beans.RefundReasonBean;
import com.weldelix.utils.DebouncedClickListener;

import batu84.lib.view.ToastUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RefundReasonDialogFragment extends DialogFragment {

    public interface ReasonSelectListener{
        public void onReasonSelected(RefundReasonBean reason);
    }

    private EditText otherEdit;
    private MyGridView reasonGrid;
    private RefundReasonAdapter adapter;
    private TextView confirmButton;

    private List<RefundReasonBean> reasons;
    private ReasonSelectListener listener;
    /**
     * A separate bean that receives the tapped item's content. It is what the listener gets, and
     * never an element of reasons itself.
     */
    private RefundReasonBean selectedReason;

    /**
     * Guards onStart so that the "other" entry is appended only once, even when the fragment
     * starts again.
     */
    private boolean otherAdded = false;

    private void setupAdapter(){
        if(reasons == null){
            reasons = new ArrayList<>();
        }
        adapter = new RefundReasonAdapter(reasons,getActivity());
        reasonGrid.setAdapter(adapter);
    }

    private void setupListeners(){
        reasonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RefundReasonBean reason = (RefundReasonBean) adapter.getItem(position);
                if(reason != null && reasons != null){
                    if(selectedReason == null){
                        selectedReason = new RefundReasonBean();
                    }
                    selectedReason.setContent(reason.getContent());
                    // The flag is copied before the tapped item is marked, so it holds that item's
                    // state from before this tap.
                    selectedReason.setSelectd(reason.isSelectd());

                    if(reason.isSelectd() == true){
                        // 已经选中之后再点，没有意义
                        return;
                    }

                    // Every item is cleared first so that only the tapped one stays selected.
                    Iterator itr = reasons.iterator();
                    while(itr.hasNext()){
                        RefundReasonBean tmp = (RefundReasonBean)itr.next();
                        tmp.setSelectd(false);
                    }

                    reason.setSelectd(true);
                    String otherReason = getActivity().getResources().getString(R.string.refund_reason_other);
                    // Choosing "other" shows an empty edit box and resets the other text on both
                    // the list item and selectedReason. Any other choice hides the box.
                    if(otherReason.equals(reason.getContent())){
                        otherEdit.setVisibility(View.VISIBLE);
                        otherEdit.setText("");
                        reason.setOther("");
                        selectedReason.setOther("");
                    }else{
                        otherEdit.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });

        otherEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(selectedReason != null){
                    String otherReason = getActivity().getResources().getString(R.string.refund_reason_other);
                    // Typed text is stored only while the other option is the chosen reason, and
                    // only when StringUtils.isNotEmpty passes for it.
                    if(otherReason.equals(selectedReason.getContent())){
                        String otherContent = charSequence.toString();
                        if(StringUtils.isNotEmpty(otherContent)){
                            selectedReason.setOther(otherContent);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // Nothing is delivered without a listener. A missing choice or an empty "other"
                // box shows a toast and stops. The box text is checked here, not selectedReason's
                // other field, which keeps its last non-empty value. Example: typing "a", then
                // "ab", then deleting both characters leaves other as "a", yet confirm is still
                // refused because the box is empty.
                if(listener != null){
                    if(selectedReason == null){
                        ToastUtils.show(getActivity(),getActivity().getResources().getString(R.string.choose_refund_reason));
                        return;
                    }else{
                        String otherReason = getActivity().getResources().getString(R.string.refund_reason_other);
                        if(otherReason.equals(selectedReason.getContent())){
                            if(StringUtils.isEmpty(otherEdit.getText())){
                                ToastUtils.show(getActivity(),getActivity().getResources().getString(R.string.pls_input_refund_reason));
                                return;
                            }
                        }
                    }
                    listener.onReasonSelected(selectedReason);
                }
            }
        });
    }

    private void bindViews(View v){
        confirmButton = (TextView) v.findViewById(R.id.tv_ok);
        otherEdit = (EditText) v.findViewById(R.id.edt_other);
        reasonGrid = (MyGridView) v.findViewById(R.id.gv_reason);
    }

    public void setReasonSelectListener(ReasonSelectListener listener1){
        listener = listener1;
    }

    /**
     * Collections.shuffle reorders the caller's own list in place before the copy, so items appear
     * in a random order and the caller's list is left shuffled. The list object is kept and
     * refilled rather than replaced, so it stays the one handed to RefundReasonAdapter. A null
     * argument changes nothing.
     */
    public void setReasons(List<RefundReasonBean> reasons1){
        if(reasons1 != null){
            if(reasons == null){
                reasons = new ArrayList<RefundReasonBean>();
            }
            reasons.clear();
            Collections.shuffle(reasons1);
            reasons.addAll(reasons1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.refund_reason_dialog_view, null);
        // Views are bound before listeners and adapter are set up, since both read the bound
        // fields.
        bindViews(v);
        setupListeners();
        setupAdapter();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no reasons nothing is appended, so no "other" choice appears and the adapter is not
        // refreshed.
        if(reasons != null && reasons.size() > 0){
            if(otherAdded == false){
                RefundReasonBean bean = new RefundReasonBean();
                bean.setContent(getActivity().getResources().getString(R.string.refund_reason_other));
                reasons.add(bean);
                otherAdded = true;
            }

            adapter.notifyDataSetChanged();
            if(selectedReason != null){
                String otherReason = getActivity().getResources().getString(R.string.refund_reason_other);
                // If "other" was the chosen reason before the fragment restarted, its saved text
                // is put back and the box is shown again.
                if(otherReason.equals(selectedReason.getContent())){
                    otherEdit.setText(selectedReason.getOther());
                    otherEdit.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

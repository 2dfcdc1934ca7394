package si.valrinia.POS_local.orders_full.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

/**
 * The last page of the order screens: when it becomes the page the user sees, it opens
 * OrdersActivity on the current table. The pager builds it in advance as a neighbour, so it acts
 * on becoming visible, not on being created.
 */
public class OrdersFragment extends Fragment {
    private static final String ARG_IS_TRIMMED = "istrimmed";
    private boolean startWhenResumed = false;

    public OrdersFragment() {
    }

    public static OrdersFragment newInstance(boolean isTrimmed) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TRIMMED, isTrimmed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        startWhenResumed = isVisibleToUser && !isResumed();
        if (isVisibleToUser && isResumed()) startOrdersActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startWhenResumed) {
            startWhenResumed = false;
            startOrdersActivity();
        }
    }

    private void startOrdersActivity() {
        boolean isTrimmed = getArguments() != null && getArguments().getBoolean(ARG_IS_TRIMMED, false);
        Intent intent = new Intent(getActivity(), OrdersActivity.class);
        intent.putExtra(ARG_IS_TRIMMED, isTrimmed);
        startActivity(intent);
    }
}

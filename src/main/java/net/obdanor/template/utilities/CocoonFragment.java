package net.obdanor.template.utilities;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment. It cancels tracked parser tasks on pause, shows the loaders of its
 * CocoonActivity, and receives request replies; errors go to the activity's onError.
 */
public abstract class CocoonFragment extends Fragment {

    protected View rootView;
    /**
     * True between showTrophiesDialog and hideTrophiesDialog.
     */
    protected boolean isTrophiesDialogShowing;
    private List<AsyncTask> parserList;

    /**
     * Tracks the task so that onPause cancels it, as CocoonActivity.addAsyncTask does.
     */
    protected void addParser(AsyncTask asyncTask) {
        if (parserList == null) parserList = new ArrayList<>();
        parserList.add(asyncTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (parserList != null) {
            for (AsyncTask task : parserList) {
                if (task != null) task.cancel(true);
            }
        }
    }

    private CocoonActivity getCocoonActivity() {
        return (CocoonActivity) getActivity();
    }

    protected void showNoneBlockingLoader() {
        getCocoonActivity().showNoneBlockingLoader();
    }

    protected void hideNoneBlockingLoader() {
        getCocoonActivity().hideNoneBlockingLoader();
    }

    protected void showTrophiesDialog() {
        isTrophiesDialogShowing = true;
        getCocoonActivity().showTrophiesDialog();
    }

    protected void hideTrophiesDialog() {
        isTrophiesDialogShowing = false;
        getCocoonActivity().hideTrophiesDialog();
    }

    public void doActions() {
        getCocoonActivity().doActions();
    }

    public <T> void onResponse(T response, String requestcode) {
    }

    public void onError(VolleyError error) {
        getCocoonActivity().onError(error);
    }
}

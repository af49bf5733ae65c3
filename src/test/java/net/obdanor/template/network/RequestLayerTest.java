package net.obdanor.template.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.eldetec.trophies.JobTestBase;
import com.eldetec.trophies.R;
import com.eldetec.trophies.global_activities.ChangePasswordActivity;
import com.eldetec.trophies.global_activities.SearchGameActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.MyTradesFragment;
import com.eldetec.trophies.utilities.MySearchView;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.TradeStatusModel;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.junit.Test;

/** The request layer against the stand-in backend: replies, the forwarded host, cancelled games requests, error texts. */
public class RequestLayerTest extends JobTestBase {

    /**
     * The trades tab takes its first page by the exact request code and follows the next link while
     * it names the tab's own host, which the stand-in takes from X-Forwarded-Host: andreas has 22 trades.
     */
    @Test
    public void aPagedReplyReachesTheScreenAndItsNextLinkKeepsTheOriginalHost() throws Exception {
        String andreas = login("andreas@example.com", "andreas123");
        for (int i = 0; i < 20; i++) {
            call("POST", "/api/trades/my/current_trades/request_game/", andreas, "{\"receiver\":2,\"receiver_game1\":6,\"sender_game1\":3}");
        }
        Activity main = signIn("andreas@example.com", "andreas123");
        // The main screen downloads both pages too (any reply it does not know is a further page to it);
        // its trades are dropped, so that only the tab's own download fills the list.
        waitFor(() -> backendLog().contains("/api/trades/my/all_trades/?page=2")
                && CocoonApplication.getInstance().getDaoSession().getTradeModelDao().count() == 22);
        CocoonApplication.getInstance().getDaoSession().getTradeModelDao().deleteAll();

        click(main, R.id.myTrades);
        final RecyclerView list = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(MyTradesFragment.class.getName()).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void aGamesRequestCancelledByCancelAllGamesRequestDeliversNothing() {
        final Activity search = start(SearchGameActivity.class);
        final AtomicBoolean finished = new AtomicBoolean();
        VolleySingleton.getInstance(search).getRequestQueue().addRequestFinishedListener(request -> {
            if (VolleySingleton.GAMES_REQUEST_TAG.equals(request.getTag())) finished.set(true);
        });
        MySearchView box = search.findViewById(R.id.emSearchView);
        box.setQuery("puzzle");
        box.search();  // at once, without running the looper that would deliver the reply
        assertNotNull(search.findViewById(R.id.loader));  // the search went out

        VolleySingleton.getInstance(search).cancelAllGamesRequest();
        waitFor(finished::get);
        assertNotNull(search.findViewById(R.id.loader));  // a reply would have hidden it
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** CocoonActivity.getErrorMessage on one screen: no connection, then a detail (no one signed in), then a field's first message. */
    @Test
    public void anErrorReplyBecomesTheAlertText() throws Exception {
        String server = System.getProperty("trophies.server");
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("trophies.server", "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        final Activity change = start(ChangePasswordActivity.class);
        type(change, R.id.oldPassword, "andreas12");
        type(change, R.id.newPassword, "goal-rush-17");
        type(change, R.id.confirmPassword, "goal-rush-17");
        click(change, R.id.confirm);
        waitFor(() -> change.getString(R.string.no_internet_connection).equals(alertMessage()));

        System.setProperty("trophies.server", server);
        click(change, R.id.confirm);
        waitFor(() -> "Authentication credentials were not provided.".equals(alertMessage()));

        signIn("andreas@example.com", "andreas123");
        click(change, R.id.confirm);
        waitFor(() -> "Your old password was entered incorrectly. Please enter it again.".equals(alertMessage()));
    }

    /** A reply that is not JSON, such as a proxy's error page, is handed to the parser's listener as nothing. */
    @Test
    public void aReplyThatIsNotJsonReachesTheParsersListenerAsNull() {
        final AtomicBoolean gotNull = new AtomicBoolean();
        new CocoonAsyncParser<>(TradeStatusModel.class, "<html><body>502 Bad Gateway</body></html>",
                (CocoonAsyncParser.ResultListener<TradeStatusModel>) list -> gotNull.set(list == null));
        waitFor(gotNull::get);
    }
}

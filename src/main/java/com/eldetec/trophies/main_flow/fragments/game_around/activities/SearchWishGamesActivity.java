/*
 * Hosts the wish-game search fragment and, on leaving, sets RESULT_OK if that fragment reports
 * that a game was added, which WishGamesActivity uses to reload its list.
 */
package com.eldetec.trophies.main_flow.fragments.game_around.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.eldetec.trophies.R;
import com.eldetec.trophies.global_fragments.AddWishGamesFragment;

import net.obdanor.template.utilities.CocoonActivity;

public class SearchWishGamesActivity extends CocoonActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wish_games);
        initViewAndData();
        // After recreation the fragment manager brings the fragment back itself, so adding it only
        // on a fresh start avoids stacking a second copy.
        if(savedInstanceState==null){
            addSearchGamesFragment();
        }
    }

    private void addSearchGamesFragment() {
        AddWishGamesFragment addWishGamesFragment=new AddWishGamesFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.placeHolder,addWishGamesFragment)
                .disallowAddToBackStack()
                .commit();
    }

    private void initViewAndData() {
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public <T> void onResponse(T response, String requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A view without an id is the toolbar navigation tap, and it leaves the same way as
            // back.
            case View.NO_ID:
                handleOnBackPress();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleOnBackPress();
    }
    /**
     * finish runs whether or not a game was added; only the result code differs.
     */
    private void handleOnBackPress(){
        if(getHasAddedGame()){
            setResult(RESULT_OK);
        }
        finish();
    }


    /**
     * Reads hasAddedGame from whatever fragment occupies placeHolder; a missing or different
     * fragment counts as nothing added.
     */
    private boolean getHasAddedGame() {
        Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.placeHolder);
        if(fragment!=null && fragment instanceof AddWishGamesFragment){
            return ((AddWishGamesFragment) fragment).hasAddedGame;
        }else{
            return false;
        }
    }
}

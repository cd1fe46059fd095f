/*
 * Sets up the action bar with the Lista and Favoritos tabs, each handed to a CustomTabListener
 * with its tag and fragment class. The home button leads back to InitialActivity.
 */
package com.branoro.insultos;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class MainActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setDisplayShowTitleEnabled(true);
        bar.setIcon(R.drawable.ic_launcher);
        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        bar.setDisplayHomeAsUpEnabled(true);
        
        ActionBar.Tab tab = bar.newTab()
                .setText("Lista")
                .setTabListener(new CustomTabListener<ListaFragment>(this, "lista", ListaFragment.class));
                
        bar.addTab(tab);
        
        tab = bar.newTab()
                .setText("Favoritos")
                .setTabListener(new CustomTabListener<FavoritosFragment>(this, "favoritos", FavoritosFragment.class));
        bar.addTab(tab);

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, InitialActivity.class);
                // CLEAR_TOP finishes any activities above an already running InitialActivity, this
                // one included, so going home does not grow the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
}

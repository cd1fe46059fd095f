/*
 * Lists one of the shared Utils arrays, chosen by a code saved in PREFS_SELEC, and on a tap opens
 * DetailActivity with the item text, its position and the code. Each view creation also loads an
 * interstitial ad, which is shown only once five taps have been counted.
 */
package com.branoro.insultos;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the list chosen by the code stored under "com.branoro.insultos.selec" and opens
 * DetailActivity for a tapped item.
 */
public class ListaFragment extends ListFragment {
	String[] todoArray;
	private String tipoInsultoACargar = "";
	/**
	 * Static, so taps are counted across all instances of this fragment; the count is reset only
	 * when an ad is shown.
	 */
	private static int numClic = 0;

	private InterstitialAd interstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// The default "" matches no list code, so loadArray returns null and the dummy array is
    	// listed instead.
    	tipoInsultoACargar = Utils.PREFS_SELEC.getString("com.branoro.insultos.selec", "");
    	todoArray = Utils.loadArray(tipoInsultoACargar);
    	if (todoArray==null) {
    		todoArray = Utils.ARRAY_DUMMY;
    	}
    	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_list_item_1, todoArray);
        setListAdapter(adapter);
        
     // Create the interstitial.
  	   interstitial = new InterstitialAd(getActivity());
  	   interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

  	   // Create ad request.
  	AdRequest adRequest = new AdRequest.Builder().build();
  	interstitial.loadAd(adRequest);
  	   interstitial.setAdListener(new AdListener() {
  		 @Override
  		 public void onAdLoaded() {
  			   displayInterstitial();
  		 }
  	   });
  		
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    public void displayInterstitial() {
    	  // Runs from onAdLoaded, so the count is checked once, at load time: with four taps
    	  // counted, that loaded ad is never shown.
    	  if (interstitial.isLoaded() && numClic>=5) {
    		    interstitial.show();
    		    numClic = 0;
    		  }
    		}
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        
    	numClic++;

    	 Intent detail = new Intent(getActivity().getBaseContext(), DetailActivity.class);
    	 Bundle b = new Bundle();
    	 b.putString("insulto",todoArray[position]);
    	 // A text not found in the array gives 0, the same as the first item.
    	 int index = Utils.getArrayPosition(todoArray[position], tipoInsultoACargar);
    	 b.putInt("index", index);
    	 b.putString("codigo", tipoInsultoACargar);
    	 detail.putExtras(b);
    	 startActivity(detail);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Done here because getListView needs the list view built by the super call in
        // onCreateView.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}

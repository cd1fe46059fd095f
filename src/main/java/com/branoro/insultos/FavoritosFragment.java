/*
 * Lists the favorite insults of the category stored in Utils.PREFS_SELEC, taken from the
 * comma-terminated codes in Utils.PREFS_FAV, and opens DetailActivity for the one tapped.
 * onCreateView counts the matching codes first to size the array, then fills it in a second pass
 * using Utils.loadArray and Utils.getArrayPositionFromCode. The extras it sends use the keys that
 * DetailActivity reads.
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

public class FavoritosFragment extends ListFragment {
	
	private String insultosPrefsIndex = "";
	private String tipoInsultoACargar = "";
	private String[] todoArray;
	private String[] insultosFavoritos;
	private String[] prefIndex;
	   
	   
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            
        	insultosPrefsIndex = Utils.PREFS_FAV.getString("com.branoro.insultos.fav", "");
        	tipoInsultoACargar = Utils.PREFS_SELEC.getString("com.branoro.insultos.selec", "");
        	todoArray = getResources().getStringArray(R.array.todoArray);
        	// split drops trailing empty strings, so "X1,Y2," gives two entries. An empty stored
        	// string gives one empty entry, which the check below skips.
        	prefIndex = insultosPrefsIndex.split(",");
        	
        	int tamArray = 0;
        	
        	insultosFavoritos = new String[0];
        	
	        if (!insultosPrefsIndex.equals("")) {
	           int i, j;
	                   
	           
	           for (i=0; i < prefIndex.length; i++) {
	              // An entry counts when it contains the selected category code. With an empty
	              // selection, every entry matches.
	              if (prefIndex[i].contains(tipoInsultoACargar)) tamArray++; 
	              
	           }
	           
	           insultosFavoritos = new String[tamArray];
	           
	           for (j=0, i=0; i < prefIndex.length; i++) {
	              if (prefIndex[i].contains(tipoInsultoACargar)) {	            	  
	            	
	            	  todoArray = Utils.loadArray(tipoInsultoACargar);
	            	  
	            	  int index = Utils.getArrayPositionFromCode(prefIndex[i]);
	                  
	                  // The position decoded from the stored code indexes into the category array
	                  // loaded just above. j advances only on a match, so it ends equal to
	                  // tamArray.
	                  insultosFavoritos[j] = todoArray[index];
	                  j++;
	              }
	           }
	           
	        }
	   			
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_list_item_1, insultosFavoritos);
	        setListAdapter(adapter);
	   
	       
           // Returns the ListFragment's own default list view, which shows the adapter set above.
           return super.onCreateView(inflater, container, savedInstanceState);
       }
       
       
       @Override
       public void onListItemClick(ListView listView, View view, int position, long id) {
    	   Intent intent = new Intent(getActivity().getBaseContext(), DetailActivity.class);
		   
		   Bundle param = new Bundle();
		   
		   String insultoFavClic = (String) listView.getItemAtPosition(position);
		   
		   param.putString("insulto", insultoFavClic);
		   // The category sent is the one currently selected, the same code used to filter this
		   // list.
		   param.putInt("index", Utils.getArrayPosition(insultoFavClic, tipoInsultoACargar));
		   param.putString("codigo", tipoInsultoACargar);
		   
		   intent.putExtras(param);
		   
		   startActivity(intent);
       }
       
       
       @Override
       public void onStart() {
         // The list view exists only after onCreateView, so the choice mode is set here.
         super.onStart();
         // Permite seleccionar un solo elemento de la lista
         getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

       }
}

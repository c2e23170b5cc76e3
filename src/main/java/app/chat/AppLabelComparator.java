/*
 * Orders app-info maps by their "simpleName" label using case-sensitive String comparison, so the
 * email chooser can sort its entries; each compared object must be a HashMap<String, String>
 * holding that key.
 */
package app.chat;

import java.util.Comparator;
import java.util.HashMap;

class AppLabelComparator implements Comparator<Object> {
	
	final app.chat.EmailComposeActivity activity;
	AppLabelComparator(app.chat.EmailComposeActivity activity) {
		super();
		this.activity = activity;
	
	}
	
	@Override
	public int compare(Object o1, Object o2){
		return compareLabels( (HashMap<String, String>)o1,  (HashMap<String, String>) o2);
	}

    public int compareLabels(HashMap<String, String> a1, HashMap<String, String> a2) {
        return a1.get("simpleName").compareTo(a2.get("simpleName"));
    }
	
}

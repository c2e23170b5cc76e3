/*
 * Orders strings alphabetically without regard to case, and is used to sort operator names before
 * they fill the operator dialog.
 */
package app.chat;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator {
  final RechargeFragment fragment;

  CaseInsensitiveComparator(RechargeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareIgnoreCase((String) o1, (String) o2);
  }

  public int compareIgnoreCase(String a, String b) {
    return a.compareToIgnoreCase(b);
  }
}

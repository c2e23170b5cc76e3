/*
 * Bridges the unblock confirmation: success starts the unblock task, and failure just reloads the
 * blocked list.
 */
package app.chat;

class ReloadCallback implements ResultCallback
{
  final BlockedContactsActivity activity;

  ReloadCallback(BlockedContactsActivity blockedcontactsactivity)
  {
	  activity = blockedcontactsactivity;
  }

  @Override
  public void onSuccess() {
    activity.startBlockTask();
  }

  @Override
  public void onFailure() {
    activity.loadContacts();
  }
}

package com.esri.android.map.popup;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * This interface must be implemented by the child views that have attachments,
 * edit functionality that enables editors to add or remove attachments or
 * such use cases.
 */
public interface AttachmentView {

	/**
	 * Returns the list of File objects for the attachments added through this
	 * view.
	 */
	public List<File> getAddedAttachments();

	/**
	 * Returns the attachments associated with graphic and that were deleted
	 * from this view, if any.
	 */
	public List<Integer> getDeletedAttachmentIDs();

	/**
	 * Allows to add attachment using content Uri.
	 */
	public void addAttachment(Uri attachmentUri);
}

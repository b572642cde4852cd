// Stand-in for the Esri runtime's info template (the runtime is absent): the title and content of a graphic's popup.
package com.esri.core.map;

import java.io.Serializable;

public class InfoTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String titleTemplate;
	private String contentTemplate;

	public String getTitleTemplate() {
		return titleTemplate;
	}

	public void setTitleTemplate(String titleTemplate) {
		this.titleTemplate = titleTemplate;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	public void setContentTemplate(String contentTemplate) {
		this.contentTemplate = contentTemplate;
	}
}

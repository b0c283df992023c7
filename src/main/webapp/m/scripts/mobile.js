/*
 * mobile.js: the mobile client's own functions, used by the pages under /MCHome.do.
 * Load order on every page: jquery-1.6.2, this file, jquery.mobile-1.0b2.
 */

/* Sets the HTML of the element with the given id, if it is on the page. */
function insertHtml(id, html) {
	var el = document.getElementById(id);
	if (el) {
		el.innerHTML = html;
	}
}

var scpmc = {

	/* Loads url as a page, the same way a link click does. */
	curl: function (url) {
		$.mobile.changePage(url);
	},

	/* Toggles the element between the classes "hide" and "show". */
	showHide: function (id) {
		var el = document.getElementById(id);
		if (el) {
			var hidden = $(el).hasClass('hide');
			$(el).toggleClass('hide', !hidden).toggleClass('show', hidden);
		}
	},

	/* Shows message in #validnMsg; errorType is 'success', 'failure' or 'error'. Nothing when message is empty or 'null'. */
	showStatusMsg: function (errorType, message) {
		if (!message || message === 'null') {
			return;
		}
		insertHtml('validnMsgstr', message);
		$('#validnmsgrow').removeClass('success failure error')
			.addClass(errorType && errorType !== 'null' ? errorType : 'failure');
		$('#validnMsg').removeClass('hide').addClass('show');
	},

	/* Opens or closes the actions menu. */
	showActions: function () {
		scpmc.showHide('nav1');
	},

	/* Shows the request's attachment list (inside #HTMLdescription, in place of #first). */
	showAttachments: function () {
		scpmc.showHide('HTMLdescription');
		scpmc.showHide('first');
	},

	/* Lets the browser download url. */
	download: function (url) {
		window.location.href = url;
	},

	/* ---- Requests list, search, views and overview ---- */

	/* ---- View a request, recent items ---- */

	/* ---- New request ---- */

	/* ---- Edit a request ---- */

	/* ---- Assign, close and delete ---- */

	/* ---- Notes and resolution ---- */

	/* ---- Conversations, reply and forward ---- */

	/* ---- Time entries ---- */

	/* ---- Language, department switch and refusal ---- */

	/* Saves the language chosen on MCPreferences for the user; the home page comes back in it. */
	lang: function () {
		$.mobile.changePage('MCHome.do?action=saveLanguage', {type: 'post', data: $('#changelang').serialize()});
	},

	/* ---- Keep this last: it only spares the members above a trailing-comma edit. ---- */
	end: null
};

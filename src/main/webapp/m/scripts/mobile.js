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

	/* Lists the requests whose ID or subject matches the search field (#searchText). */
	search: function () {
		scpmc.curl('MCHome.do?action=wolistview&isSearch=true&searchVal=' + encodeURIComponent($('#searchText').val()));
	},

	/* ---- View a request, recent items ---- */

	/* ---- New request ---- */

	/* ---- Edit a request ---- */

	/* ---- Assign, close and delete ---- */

	/*
	 * Runs action (assign, close or delete) on the request shown (mode 'view': #woID) or on the rows ticked on the
	 * list (mode 'list'), asking first the question of the hidden text confirmId if given; the answer is the next page.
	 */
	actions: function (action, confirmId, mode) {
		var ids = mode === 'view' ? $('#woID').val() : $('input[name="woCheck"]:checked').map(function () {
			return this.value;
		}).get().join(',');
		if (!ids) {
			scpmc.showStatusMsg('failure', $('#selectRequest').val());
			return;
		}
		if (confirmId && !confirm($('#' + confirmId).val())) {
			return;
		}
		$.mobile.changePage('/MCHome.do?action=' + action, {type: 'post', data: $.param({idValues: ids, mode: mode,
			startIndex: $('#startIndex').val() || 1, searchVal: $('#searchVal').val() || ''})});
	},

	/* Assigns the requests of idValues to the technician chosen in #assignReq (MCAssignRequest). */
	assignTo: function (idValues, mode) {
		var technician = $('#assignReq').val();
		if (technician === '0') {
			alert($('#assignSup').val());
			return;
		}
		$.mobile.changePage('/MCHome.do?action=saveAssign', {type: 'post', data: $.param({idValues: idValues,
			technician: technician, mode: mode, startIndex: $('#startIndex').val(), searchVal: $('#searchVal').val()})});
	},

	/* Closes the request of the form (MCCloseComments) with its comments, which must not be empty. */
	closeWithComments: function (formName) {
		var form = document.forms[formName];
		if ($.trim(form.closeComments.value) === '') {
			alert($('#errorMsg').val());
			return;
		}
		$.mobile.changePage('/MCHome.do?action=close', {type: 'post', data: $(form).serialize()});
	},

	/* ---- Notes and resolution ---- */

	/* ---- Conversations, reply and forward ---- */

	/* ---- Time entries ---- */

	/* ---- Language, department switch and refusal ---- */

	/* ---- Keep this last: it only spares the members above a trailing-comma edit. ---- */
	end: null
};

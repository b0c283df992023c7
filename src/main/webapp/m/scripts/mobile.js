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

	/* Posts the form formName to MCHome.do?action=action and shows the answer; refuses an empty #textVal with #errorMsg. */
	doAction: function (action, formName) {
		if (!$.trim($('#textVal').val())) {
			alert($('#errorMsg').val());
			$('#textVal').focus();
			return;
		}
		$.mobile.changePage('MCHome.do?action=' + action, {type: 'post', data: $(document.forms[formName]).serialize()});
	},

	/* Asks #delNoteID, then deletes note notesId of request woID and shows the notes. */
	delNote: function (notesId, woID) {
		if (confirm($('#delNoteID').val())) {
			$.mobile.changePage('MCHome.do?action=deleteNote', {type: 'post', data: $.param({notesId: notesId, id: woID})});
		}
	},

	/* ---- Conversations, reply and forward ---- */

	/*
	 * Checks NotifyForm's To addresses (#emailErr) and subject (#subjectErr) and sends it. The server's message is
	 * shown; once sent, the request's conversations open with the new mail.
	 */
	sendReply: function () {
		var form = document.forms.NotifyForm, addresses = form.to.value.split(','), i;
		for (i = 0; i < addresses.length; i++) {
			if (!/^[^\s@,;]+@[^\s@,;]+\.[^\s@,;]+$/.test($.trim(addresses[i]))) {
				alert($('#emailErr').val());
				form.to.focus();
				return;
			}
		}
		if (!$.trim(form.subject.value)) {
			alert($('#subjectErr').val());
			form.subject.focus();
			return;
		}
		$.ajax({type: 'POST', url: 'MCHome.do?action=sendNotification', data: $(form).serialize(),
			success: function (message) {
				alert(message);
				$.mobile.changePage('MCHome.do?action=viewconv&isRecent=true&id=' + encodeURIComponent(form.orgReqIDStr.value));
			},
			error: function (xhr) {
				alert(xhr.responseText);
			}
		});
	},

	/* ---- Time entries ---- */

	/* Saves the time entry form (MCAddTimeEntry); an empty time spent is refused with #errorMsg. */
	saveTimeEntry: function (formName) {
		var form = document.forms[formName];
		if ($.trim(form.hours.value) === '' && $.trim(form.minutes.value) === '') {
			alert($('#errorMsg').val());
			return;
		}
		$.mobile.changePage('MCHome.do?action=saveTimeEntry', {type: 'post', data: $(form).serialize()});
	},

	/* Deletes the request's time entry rcid once the user confirms #deletetimeentry. */
	delTimeEntry: function (woID, rcid) {
		if (confirm($('#deletetimeentry').val())) {
			$.mobile.changePage('MCHome.do?action=deleteTimeEntry', {type: 'post', data: $.param({id: woID, rcid: rcid})});
		}
	},

	/* ---- Language, department switch and refusal ---- */

	/* ---- Keep this last: it only spares the members above a trailing-comma edit. ---- */
	end: null
};

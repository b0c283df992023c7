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

	/* As the requester name is typed: the department's matching contacts in #showContacts; tapping one calls setReqID. */
	getContact: function (event, input) {
		var name = $.trim(input.value), box = $('#showContacts');
		if (!name) {
			box.empty().addClass('hide').removeClass('show');
			return;
		}
		$.getJSON('MCHome.do', { action: 'contacts', name: name }, function (contacts) {
			if ($.trim(input.value) !== name) {
				return; // the user typed on: a later answer shows
			}
			var list = $('<ul class="aclist"></ul>');
			$.each(contacts, function (i, c) {
				$('<li class="whitespnor"></li>').text(c.email ? c.name + ' (' + c.email + ')' : c.name)
					.click(function (e) { setReqID(c.name, c.userID, c.email, c.account, e); }).appendTo(list);
			});
			box.empty().append(list).toggleClass('hide', !contacts.length).toggleClass('show', contacts.length > 0);
		});
	},

	/* On leaving the e-mail field: an address of a known contact fills that contact in. */
	checkEmailSuggest: function () {
		var email = $.trim($('#email').val());
		if (email) {
			$.getJSON('MCHome.do', { action: 'contacts', email: email }, function (contacts) {
				if (contacts.length) {
					var c = contacts[0];
					setReqID(c.name, c.userID, c.email, c.account, $.Event('blur'));
				}
			});
		}
	},

	/* Checks the form's mandatory fields and e-mail, then posts it to MCHome.do?action=<action>; the answer is the new request. */
	addNew: function (action, formName) {
		var form = document.forms[formName],
			empty = $('[mand="true"]', form).filter(function () { return !$.trim(this.value); })[0],
			email = $.trim(form.email.value);
		if (empty) {
			if (empty.name === 'reqName') {
				alert($('#enterreqvalidname').val());
			} else {
				$('#required').removeClass('hide').addClass('show');
			}
			empty.focus();
			return;
		}
		if (email && !/^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(email)) {
			alert($('#emailErr').val());
			form.email.focus();
			return;
		}
		$.mobile.changePage('MCHome.do?action=' + action, { type: 'post', data: $(form).serialize() });
	},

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

	/* Saves the language chosen on MCPreferences for the user; the home page comes back in it. */
	lang: function () {
		$.mobile.changePage('MCHome.do?action=saveLanguage', {type: 'post', data: $('#changelang').serialize()});
	},

	/* ---- Keep this last: it only spares the members above a trailing-comma edit. ---- */
	end: null
};

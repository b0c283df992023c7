/*
 * workorder.js: the functions of the request's properties form (MCEditWorkOrder).
 * The page gives sdCategories = [[id, name, [[subId, name, [[itemId, name], ...]], ...]], ...] (SDUtil.getCategoryJS).
 */

/* Refills select with [id, name] pairs after its first option ("Choose") and selects selectedID. */
function fillOptions(select, list, selectedID) {
	select.options.length = 1;
	select.selectedIndex = 0;
	for (var i = 0; i < list.length; i++) {
		select.options[i + 1] = new Option(list[i][1], list[i][0]);
		if (String(list[i][0]) === String(selectedID)) {
			select.selectedIndex = i + 1;
		}
	}
}

/* The [id, name, children] entry of list with the given id, or null. */
function findEntry(list, id) {
	for (var i = 0; i < list.length; i++) {
		if (String(list[i][0]) === String(id)) {
			return list[i];
		}
	}
	return null;
}

/* Fills the category, sub-category and item lists and selects the request's ones. */
function populateCategory(category, subCategory, item, categoryID, subCategoryID, itemID) {
	fillOptions(category, sdCategories, categoryID);
	populateSubCategory(category, subCategory, item, subCategoryID, itemID);
	refreshCat();
}

/* Fills the sub-categories of the chosen category (and their items), selecting subCategoryID and itemID if given. */
function populateSubCategory(category, subCategory, item, subCategoryID, itemID) {
	var cat = findEntry(sdCategories, category.value);
	fillOptions(subCategory, cat ? cat[2] : [], subCategoryID);
	populateItem(category, subCategory, item, itemID);
}

/* Fills the items of the chosen sub-category, selecting itemID if given. */
function populateItem(category, subCategory, item, itemID) {
	var cat = findEntry(sdCategories, category.value), sub = cat ? findEntry(cat[2], subCategory.value) : null;
	fillOptions(item, sub ? sub[2] : [], itemID);
}

/* Brings jQuery Mobile's rendering of the selects up to date after their options changed. */
function refreshSelects(ids) {
	if ($.fn.selectmenu) {
		$(ids).selectmenu('refresh', true);
	}
}

function refreshCat() {
	refreshSelects('#CATEGORYID, #SUBCATEGORYID, #ITEMID');
}

function refreshItem() {
	refreshSelects('#ITEMID');
}

/* Limits the technicians to those of the chosen group (all the department's when none is chosen). */
function selectSupportRep(form) {
	var owner = form.OWNERID, ownerID = owner.value;
	$.getJSON('MCHome.do?action=grouptechnicians&groupID=' + form.group.value, function (technicians) {
		fillOptions(owner, technicians, ownerID);
		refreshSelects('#OWNERID');
	});
}

/* The time of a dd/MM/yyyy hh:mm AM date, or null when it is not a valid one. */
function parseDateTime(text) {
	var m = /^(\d{1,2})\/(\d{1,2})\/(\d{4}) (\d{1,2}):(\d{2}) ?([AaPp][Mm])$/.exec($.trim(text));
	if (!m || m[4] < 1 || m[4] > 12 || m[5] > 59) {
		return null;
	}
	var date = new Date(m[3], m[2] - 1, m[1], m[4] % 12 + (/p/i.test(m[6]) ? 12 : 0), m[5]);
	return date.getDate() == m[1] && date.getMonth() == m[2] - 1 ? date.getTime() : null;
}

/* Checks the due date and the numeric fields, saves the form, then opens the request's properties. */
function updateWO(form, woID) {
	var due = form.DUEBYTIME;
	if (due && $.trim(due.value) !== '') {
		var dueTime = parseDateTime(due.value);
		if (dueTime === null) {
			scpmc.showStatusMsg('failure', $('#validduedate').val());
			return;
		}
		if (form.CREATEDTIME && dueTime < parseDateTime(form.CREATEDTIME.value)) {
			scpmc.showStatusMsg('failure', $('#fr_createdtime').val());
			return;
		}
	}
	var invalid = $('input[name^="UDF_LONG"], input[name^="UDF_DOUBLE"]', form).filter(function () {
		var ok = $.trim(this.value) === '' || !isNaN(Number(this.value));
		$(this).css('border-color', ok ? '' : 'red');
		return !ok;
	});
	if (invalid.length > 0) {
		scpmc.showStatusMsg('failure', $('#invalidfields').val());
		return;
	}
	$.post('MCHome.do?action=updatewo', $(form).serialize(), function (answer) {
		if ($.trim(answer) === 'success') {
			$.mobile.changePage('MCHome.do?action=viewwo&id=' + woID + '&showProp=true');
		} else {
			scpmc.showStatusMsg('failure', answer);
		}
	});
}

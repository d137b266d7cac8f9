package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Lets the user pick one of a contact's numbers. Extras: "Action", and "ListOfNumbers", a bundle
 * whose "PhoneList" holds the contact's name then its numbers. The reply carries the action back
 * as "Return Action" with the chosen "NumberPicked".
 */
public class ConfirmDialogue extends Activity implements AdapterView.OnItemClickListener {
	private List<String> numbers;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> phoneList = (List<String>) getIntent().getBundleExtra("ListOfNumbers").getSerializable("PhoneList");
		setTitle(phoneList.get(0));
		numbers = phoneList.subList(1, phoneList.size());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent reply = new Intent();
		reply.putExtra("Return Action", getIntent().getStringExtra("Action"));
		reply.putExtra("NumberPicked", numbers.get(position));
		setResult(RESULT_OK, reply);
		finish();
	}
}

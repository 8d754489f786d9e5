/*
 * Supplies the stock two-speaker conversations for BasicGroupMood, advanced every 6 seconds; one
 * of the 48 scripts is drawn at random on each reset.
 */
package net.prideno.sacrifices.game.ai.mood;

public class DefaultGroupMood extends BasicGroupMood {
	
	public DefaultGroupMood() {
		// Each script has two rows, slot 0 then slot 1, and within a script both rows have equal
		// length, because BasicGroupMood takes the step count from row 0. Lines alternate by
		// column: slot 0 speaks at step 0 and slot 1 at step 1, and longer scripts add third and
		// fourth lines. Trailing null columns give silent steps. For
		// {{"group11",null,null},{null,"group12",null}}, the first line shows until the first
		// interval passes and the reply shows through the second. Nothing shows through the third,
		// and the third elapsed interval takes the index to 3, which ends the script. Both slots
		// need assignees before anything advances.
		super(6f, new String[][][] {
			{{"group11",null,null},{null,"group12",null}},
			{{"group21",null,null},{null,"group22",null}},
			{{"group31",null,null},{null,"group32",null}},
			{{"group41",null,null},{null,"group42",null}},
			{{"group51",null,null},{null,"group52",null}},
			{{"group61",null,null},{null,"group62",null}},
			{{"group71",null,null},{null,"group72",null}},
			{{"group81",null,"group83",null},{null,"group82",null,null}},
			{{"group91",null,"group93",null},{null,"group92",null,null}},
			{{"group101",null,"group103",null,null},{null,"group102",null,"group104",null}},
			{{"group111",null,null},{null,"group112",null}},
			{{"group121",null,"group123",null},{null,"group122",null,null}},
			{{"group131",null,"group133",null},{null,"group132",null,null}},
			{{"group141",null,"group143",null},{null,"group142",null,null}},
			{{"group151",null,null},{null,"group152",null}},
			{{"group161",null,"group163",null},{null,"group162",null,null}},
			{{"group171",null,null},{null,"group172",null}},
			{{"group181",null,"group183",null,null},{null,"group182",null,"group184",null}},
			{{"group191",null,null},{null,"group192",null}},
			{{"group201",null,null},{null,"group202",null}},
			{{"group211",null,"group213",null},{null,"group212",null,null}},
			{{"group221",null,"group223",null},{null,"group222",null,null}},
			{{"group231",null,null},{null,"group232",null}},
			{{"group241",null,null},{null,"group242",null}},
			{{"group251",null,null},{null,"group252",null}},
			{{"group261",null,null},{null,"group262",null}},
			{{"group271",null,null},{null,"group272",null}},
			{{"group281",null,"group283",null},{null,"group282",null,null}},
			{{"group291",null,null},{null,"group292",null}},
			{{"group301",null,null},{null,"group302",null}},
			{{"group311",null,null},{null,"group312",null}},
			{{"group321",null,null},{null,"group322",null}},
			{{"group331",null,null},{null,"group332",null}},
			{{"group341",null,null},{null,"group342",null}},
			{{"group351",null,"group353",null},{null,"group352",null,null}},
			{{"group361",null,null},{null,"group362",null}},
			{{"group371",null,null},{null,"group372",null}},
			{{"group381",null,null},{null,"group382",null}},
			{{"group391",null,null},{null,"group392",null}},
			{{"group401",null,"group403",null,null},{null,"group402",null,"group404",null}},
			{{"group411",null,null},{null,"group412",null}},
			{{"group421",null,null},{null,"group422",null}},
			{{"group431",null,null},{null,"group432",null}},
			{{"group441",null,null},{null,"group442",null}},
			{{"group451",null,null},{null,"group452",null}},
			{{"group461",null,null},{null,"group462",null}},
			{{"group471",null,null},{null,"group472",null}},
			{{"group481",null,null},{null,"group482",null}}
		});
	}

}

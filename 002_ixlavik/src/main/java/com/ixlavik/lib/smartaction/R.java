package com.ixlavik.lib.smartaction;

public final class R {
	public static final class drawable {
		public static final int smartaction_arrow_down = 0x7f02006d;
		public static final int smartaction_arrow_up = 0x7f02006e;
		public static final int smartaction_item_btn = 0x7f02006f;
		public static final int smartaction_item_selected = 0x7f020070;
		public static final int smartaction_popup_border = 0x7f020071;
	}
	public static final class anim {
		public static final int smartaction_disappear = 0x7f04000e;
		public static final int smartaction_grow_from_bottom = 0x7f04000f;
		public static final int smartaction_grow_from_bottomleft_to_topright = 0x7f040010;
		public static final int smartaction_grow_from_bottomright_to_topleft = 0x7f040011;
		public static final int smartaction_grow_from_top = 0x7f040012;
		public static final int smartaction_grow_from_topleft_to_bottomright = 0x7f040013;
		public static final int smartaction_grow_from_topright_to_bottomleft = 0x7f040014;
		public static final int smartaction_pump_bottom = 0x7f040015;
		public static final int smartaction_pump_top = 0x7f040016;
		public static final int smartaction_rail = 0x7f040017;
		public static final int smartaction_shrink_from_bottom = 0x7f040018;
		public static final int smartaction_shrink_from_bottomleft_to_topright = 0x7f040019;
		public static final int smartaction_shrink_from_bottomright_to_topleft = 0x7f04001a;
		public static final int smartaction_shrink_from_top = 0x7f04001b;
		public static final int smartaction_shrink_from_topleft_to_bottomright = 0x7f04001c;
		public static final int smartaction_shrink_from_topright_to_bottomleft = 0x7f04001d;
	}
	public static final class layout {
		public static final int smartaction_horiz_separator = 0x7f030042;
		public static final int smartaction_item_horizontal = 0x7f030043;
		public static final int smartaction_item_vertical = 0x7f030044;
		public static final int smartaction_popup_horizontal = 0x7f030045;
		public static final int smartaction_popup_vertical = 0x7f030046;
	}
	public static final class id {
		public static final int arrow_down = 0x7f0d00e8;
		public static final int arrow_up = 0x7f0d00e7;
		public static final int iv_icon = 0x7f0d00e3;
		public static final int scroller = 0x7f0d00e5;
		public static final int tracks = 0x7f0d00e6;
		public static final int tv_title = 0x7f0d00e4;
	}
	public static final class style {
		public static final int SmartActionAnimations = 0x7f0900ac;
		public static final int SmartActionAnimations_PopDownMenu = 0x7f0900ad;
		public static final int SmartActionAnimations_PopDownMenu_Center = 0x7f0900ae;
		public static final int SmartActionAnimations_PopDownMenu_Left = 0x7f0900af;
		public static final int SmartActionAnimations_PopDownMenu_Reflect = 0x7f0900b0;
		public static final int SmartActionAnimations_PopDownMenu_Right = 0x7f0900b1;
		public static final int SmartActionAnimations_PopUpMenu = 0x7f0900b2;
		public static final int SmartActionAnimations_PopUpMenu_Center = 0x7f0900b3;
		public static final int SmartActionAnimations_PopUpMenu_Left = 0x7f0900b4;
		public static final int SmartActionAnimations_PopUpMenu_Reflect = 0x7f0900b5;
		public static final int SmartActionAnimations_PopUpMenu_Right = 0x7f0900b6;
	}
}

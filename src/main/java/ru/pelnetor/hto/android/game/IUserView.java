/*
 * Declares what a user panel in the game must offer: setters for name, level, progress, image,
 * bonuses, points and error marks, plus timer display, active and owner flags, and an error
 * counter that can report when it is full.
 */
package ru.pelnetor.hto.android.game;

import ru.pelnetor.hto.android.dto.BonusDTO;

public interface IUserView {
	void setUserName(String userName);
	void setUserLevel(int level);
	void setUserProgress(int percent);
	void setUserImage(String imageUrl);
	void addError();
	boolean fullErrors();
	void setBonuses(BonusDTO bonusDTO);
	void setActive(boolean active);
	void setPoints(int points);
	int getPoints();
	void showPoints();
	void showTimerStart(long mills);
	void showTimerFinish();
	void setViewOwner(boolean viewOwner);
	void setErrors(boolean[] notes);
}

package app.effects;

import app.com.silvershield.onepiece.ObjectList;
import app.com.silvershield.onepiece.Painter;
import app.effects.com.silvershield.onepiece.Display;

/**
 * The map scene (GameClock.sceneLoader): shows the map with the player at its centre, walks the
 * combatants, runs and draws the effects, and shows the map's banner after entering.
 */
public final class SceneLoader extends BaseState {

	// what the server named the scene by
	public byte code;

	public short arg;

	public void start(byte sceneCode, short sceneArg) {
		code = sceneCode;
		arg = sceneArg;
		MapBanner.pending = true;
		reset();
	}

	public void update() {
		World.player.move();
		for (int i = 0; i < World.entities.size(); ++i) {
			((Combatant) World.entities.get(i)).move();
		}
		run(World.effects);
		run(GameClock.effectLayer);
		if (MapBanner.pending && ++MapBanner.timer >= MapBanner.TICKS) {
			MapBanner.pending = false;
		}
	}

	// updates each effect and drops the ones that are done
	private static void run(ObjectList effects) {
		for (int i = 0; i < effects.size(); ++i) {
			BattleEffect effect = (BattleEffect) effects.get(i);
			try {
				effect.update();
			} catch (RuntimeException e) {
				// an effect made without what its kind runs with is dropped
				e.printStackTrace();
				effect.finish();
			}
			if (effect.done) {
				effects.remove(i--);
			}
		}
	}

	public void draw(Painter painter) {
		GameClock.prepare(painter);
		painter.setColor(0);
		painter.fillRect(0, 0, Display.width, Display.height);
		GameMap map = GameClock.map;
		int tile = GameConfig.tileSize;
		painter.graphics.translate(Display.centerX - World.player.x, Display.height / 2 - World.player.y);
		for (int i = 0; i < map.tiles.length; ++i) {
			painter.setColor(map.tiles[i] == 0 ? 0x304830 : 0x181818);
			painter.fillRect(i % map.columns * tile, i / map.columns * tile, tile, tile);
		}
		painter.setColor(0xE0C040);
		for (int i = 0; i < World.drops.size(); ++i) {
			int[] drop = (int[]) World.drops.get(i);
			painter.fillRect(drop[2] - 3, drop[3] - 3, 6, 6);
		}
		drawCombatant(painter, World.player);
		for (int i = 0; i < World.entities.size(); ++i) {
			drawCombatant(painter, (Combatant) World.entities.get(i));
		}
		for (int i = 0; i < World.effects.size(); ++i) {
			BattleEffect effect = (BattleEffect) World.effects.get(i);
			try {
				effect.render(painter);
			} catch (RuntimeException e) {
				effect.finish();
			}
		}
		for (int i = 0; i < GameClock.effectLayer.size(); ++i) {
			BattleEffect effect = (BattleEffect) GameClock.effectLayer.get(i);
			effect.renderAt(painter, effect.owner.x, effect.owner.y - effect.owner.height);
		}
		GameClock.prepare(painter);
		if (MapBanner.pending && GameConfig.titleLines != null) {
			painter.setColor(0x202040);
			painter.fillRect(Display.centerX - MapBanner.width / 2, 8, MapBanner.width,
					14 * GameConfig.titleLines.length + 8);
			painter.setColor(-1);
			for (int i = 0; i < GameConfig.titleLines.length; ++i) {
				painter.drawString(GameConfig.titleLines[i], Display.centerX, 12 + 14 * i, 1);
			}
		}
		if (Tutorial.visible) {
			painter.setColor(0xFFFF80);
			painter.drawString("Tutorial " + World.tutorialStep + "." + World.tutorialStage, 4, Display.height - 18, 0);
		}
	}

	// a blank placeholder of the combatant's height: there is no art for them
	private static void drawCombatant(Painter painter, Combatant combatant) {
		if (combatant.removed) {
			return;
		}
		painter.setColor(combatant.state == 4 ? 0x606060
				: combatant.hurt > 0 ? 0xFF4040 : combatant == World.player ? 0x40A0FF : 0xE0E0E0);
		painter.fillRect(combatant.x - 8, combatant.y - combatant.height, 16, combatant.height);
	}
}

/*
 * Builds, advances and draws short battle visuals, each chosen by a kind number and tuned by a
 * variant byte. A constructor stores position, side, owner and, depending on the overload, a
 * target point or combatant, then calls configure to set that kind's animations, duration, speeds
 * and starting particles; some kinds also spawn companion effects through EffectSpawner. Each tick
 * update increments frame, moves the effect and its sub-objects, and calls finish when that kind's
 * end condition holds; render and renderAt then draw from the same fields. The shared particles
 * list holds Shot objects for kind 7, Ray objects for kinds 30 and 85 and Particle objects
 * otherwise, and render casts each element to the type that kind stores.
 */
package app.effects;

import app.com.silvershield.onepiece.ObjectList;
import app.com.silvershield.onepiece.Painter;

/**
 * Relies on Actor for frame, kind, position, velocity, duration, frameDivisor and the body,
 * overlay and accent animation slots. finish ends an instance by setting done and putting frame
 * back to -1.
 */
public final class BattleEffect extends Actor {
   /**
    * Sub-type selector read by configure, update and render. Some kinds give it another job: kind
    * 11 overwrites it with a chosen animation id, kinds 16 and 72 draw it as the frame index, kind
    * 79 copies it into index, kind 87 draws frame variant * 3 + 2, and kinds 30 and 85 use it as
    * the palette row.
    */
   private byte variant = 0;
   /**
    * Per-effect sub-objects whose element type depends on kind. Every loop that removes an element
    * while walking the list decrements i, so the element that shifts into the freed slot is still
    * visited in that pass.
    */
   private ObjectList particles = new ObjectList();
   /**
    * Random starting offset that kinds 13 and 23 add to the animation frame in render; kind 20
    * passes it to draw in the argument where the other kinds pass side.
    */
   private int frameOffset = 0;
   /**
    * Set only by the constructor that takes a target id, so the other constructors leave it null.
    * Kinds whose configure or update read target fields without a null check (24, 49, 69, 70 and
    * 83, plus kind 56 when it ends) need that constructor.
    */
   private Combatant target;
   /**
    * Cleared only by deactivate, and only for kind 22. While false, kind 22 stops drawing its body
    * and finishes once its falling trail particles have expired.
    */
   private boolean active = true;
   /**
    * Explicit frame order for kinds 26, 88, 91 and 92. render indexes it with frame and checks
    * frame against its length first.
    */
   private int[] frameSequence;
   /**
    * Creation time from GameClock.now, set only by the timed constructor. Kinds 30 and 85 compare
    * the time elapsed since then with timeLimit to decide between another burst and finishing.
    */
   private long startTime;
   private int timeLimit;
   /**
    * Three colour rows of three entries each, shared by every instance. spawnBurst indexes a row
    * by paletteIndex and then takes a column, and clears releases the array.
    */
   private static int[][] palettes;
   /**
    * Four colours picked again for each burst. Particles 2n and 2n+1 (a ray and its opposite) are
    * drawn with colors[n], so all eight rays of a burst are covered.
    */
   private int[] colors;
   /**
    * Copied from variant by kinds 30 and 85. It indexes palettes directly, so those kinds need a
    * variant from 0 to 2 while palettes holds three rows.
    */
   private int paletteIndex = 0;
   /**
    * Ray length bounds kept from configure, so every repeated burst in update uses the same length
    * range as the first.
    */
   private int rangeMin;
   private int rangeMax;

   static {
      Static.regClass(28);
      // palettes is filled when the class loads. After clears has set it to null, initStatics has
      // to run again before a kind 30 or 85 effect bursts, otherwise spawnBurst dereferences a
      // null array.
      initStatics();
   }

   public static void initStatics() {
      // Packed colour ints that render passes to Painter.setColor for the burst lines. Each inner
      // array is one palette selected by paletteIndex.
      palettes = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
   }

   /**
    * Timed constructor. It records GameClock.now so that kinds 30 and 85 keep starting new bursts
    * until timeLimit has passed since creation.
    */
   public BattleEffect(short kind, byte variant, int x, int y, int timeLimit, byte side, Combatant owner) {
      this.frame = 0;
      this.kind = kind;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.side = side;
      this.timeLimit = timeLimit;
      this.startTime = GameClock.now;
      this.owner = owner;
      // A divisor of 1 is set before configure, so kinds that don't choose one advance one
      // animation frame per tick.
      this.frameDivisor = 1;
      this.configure();
   }

   /**
    * Untimed constructor: startTime and timeLimit keep their default of 0. For kinds 30 and 85 the
    * elapsed-time check then compares GameClock.now itself with 0.
    */
   public BattleEffect(short kind, byte variant, int x, int y, byte side, Combatant owner) {
      this.frame = 0;
      this.kind = kind;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.side = side;
      this.owner = owner;
      this.frameDivisor = 1;
      this.configure();
   }

   /**
    * Point-target constructor. targetX and targetY become the dx and dy that configure uses to aim
    * projectiles (kinds 23, 49, 75 and 78) and to size travel (kinds 62, 73 and 74).
    */
   public BattleEffect(short kind, byte variant, int x, int y, int targetX, int targetY, byte side, Combatant owner) {
      this.frame = 0;
      this.kind = kind;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.targetX = targetX;
      this.targetY = targetY;
      this.side = side;
      this.owner = owner;
      this.frameDivisor = 1;
      this.configure();
   }

   /**
    * Combatant-target constructor. It resolves the target through Combatant.byId from an id and a
    * group.
    */
   public BattleEffect(short kind, byte variant, int x, int y, short targetId, byte targetGroup, byte side, Combatant owner) {
      this.frame = 0;
      this.kind = kind;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.side = side;
      this.owner = owner;
      this.target = Combatant.byId(targetId, targetGroup);
      // When no combatant matches, the effect is finished at once and configure is skipped. No
      // animations or particles are created, and done is set with frame at -1.
      if (this.target == null) {
         this.finish();
      } else {
         // Snapshot of the target's position at creation. Several kinds refresh it later; kind 56
         // keeps it as the spot the target is pulled away from.
         this.targetX = this.target.x;
         this.targetY = this.target.y;
         this.faceTarget();
         this.frameDivisor = 1;
         this.configure();
      }
   }

   /**
    * Per-kind setup, run once by each constructor that keeps the effect alive. Each branch picks
    * the body, overlay and accent animations, duration in update ticks, frameDivisor in ticks per
    * animation frame, and any starting velocity or particles. dx and dy come from the
    * constructor's target point before the switch; branches that first move the target point to a
    * combatant recompute them. Kinds without a branch keep only what the constructor set.
    */
   private void configure() {
      int dx = this.targetX - this.x;
      int dy = this.targetY - this.y;
      switch(this.kind) {
      case 0:
         // Divisor 2 with duration 6 means render shows animation frames 0,0,1,1,2,2 (for a sheet
         // of at least three frames) before update finishes the effect at frame 6.
         this.frameDivisor = 2;
         this.duration = 6;
         this.body = new Animation(3, 30, 50);
         break;
      case 1:
         this.frameDivisor = 1;
         this.duration = 4;
         this.body = new Animation(6, 38, 38);
         break;
      case 2:
         // Two sheets: render draws the body as frame/2 only while frame is below 4, and the
         // overlay with the raw frame for the whole duration of 5.
         this.body = new Animation(195, 40, 27);
         this.overlay = new Animation(32, 45, 45);
         this.duration = 5;
         break;
      case 3:
         this.body = new Animation(18, 20, 21);
         this.frameDivisor = 1;
         this.duration = 4;
         break;
      case 4:
         this.body = new Animation(19, 50, 54);
         // A positive variant swaps the sheet and spawns a kind 47 spray with variant - 1, so
         // variant 2 gets the four-particle spray (kind 47 variant 1) and variant 1 the
         // two-particle one.
         if (this.variant > 0) {
            this.body = new Animation(107, 50, 54);
            EffectSpawner.spawn((short)47, this.variant - 1, this.x, this.y, this.side, this.owner);
         }

         this.frameDivisor = 1;
         this.duration = 5;
         break;
      case 5:
         this.body = new Animation(21, 20, 21);
         this.frameDivisor = 1;
         this.duration = 4;
         break;
      case 6:
         this.body = new Animation(23, 24, 24);
         if (this.variant == 1) {
            this.overlay = new Animation(27, 24, 24);
         }

         this.frameDivisor = 1;
         // Lifetime is random, and randomizeVelocity gives a random arc, so each spark lands
         // differently.
         this.duration = GameMath.randomRange(12, 20);
         // position is kept in hundredths of a pixel while flying
         this.x *= 100;
         this.y *= 100;
         // The velocities are also in hundredths of a pixel, so the +100 that update adds to
         // velocityY each tick is one pixel of downward acceleration.
         this.randomizeVelocity();
         break;
      case 7:
         // Anchored to the owner. update fires shots from here at a point 140 pixels ahead in the
         // anchor's facing direction, and the final y assignment puts the firing point at half the
         // anchor's height above its feet.
         this.anchor = this.owner;
         this.body = new Animation(12, 15, 15);
         // Speed handed to aim when each Shot is launched in update.
         this.speed = 24;
         this.duration = 20;
         this.y -= 6;
         if (this.side == 0) {
            this.x -= 20;
         } else {
            this.x += 20;
         }

         this.y = this.anchor.y - this.anchor.height / 2;
         break;
      case 8:
         this.body = new Animation(30, 38, 38);
         this.frameDivisor = 2;
         this.duration = 6;
         break;
      case 9:
         this.body = new Animation(34, 62, 64);
         this.frameDivisor = 2;
         this.duration = 6;
         break;
      case 10:
         this.body = new Animation(14 + GameMath.randomBelow(4), 55, 55);
         this.frameDivisor = 2;
         this.duration = 6;
         break;
      case 11: {
         // The chosen animation id is stored in variant so that update can build the second
         // particle at frame 2 from the next id, variant + 1.
         this.variant = (byte)(14 + (GameMath.randomBelow(2) << 1));
         Particle particle = new Particle();
         particle.x = this.x;
         particle.y = this.y;
         particle.lifetime = 6;
         particle.animation = new Animation(this.variant, 55, 55);
         this.particles.add(particle);
         this.frameDivisor = 2;
         this.duration = 6;
         // Companion spark burst (kind 93, variant 0) at the same spot.
         EffectSpawner.spawn((short)93, 0, this.x, this.y, this.side, this.owner);
         break;
      }
      case 12:
         this.body = new Animation(36, 28, 28);
         if (this.variant == 1) {
            this.body = new Animation(106, 28, 28);
            // Variant 1 uses another sheet and adds a kind 36 effect at the same spot.
            EffectSpawner.spawn((short)36, 0, this.x, this.y, this.side, this.owner);
         }

         this.frameDivisor = 2;
         this.duration = 6;
         break;
      case 13:
         // Aims at the target's mid-height. dx and dy are recomputed because the values at the top
         // of configure used the constructor's point.
         if (this.target != null) {
            this.targetX = this.target.x;
            this.targetY = this.target.y - this.target.height / 2;
         }

         dx = this.targetX - this.x;
         dy = this.targetY - this.y;
         this.body = new Animation(44, 25, 15);
         if (this.variant == 1 || this.variant == 2) {
            this.overlay = new Animation(69, 14, 48);
            if (this.variant == 2) {
               this.accent = new Animation(27, 24, 32);
            }
         }

         this.frameDivisor = 1;
         this.speed = 12;
         // update treats frame == duration as the impact frame. configure sets no duration for
         // this kind, so that frame depends on the value duration holds after aim.
         this.aim(dx, dy, null);
         // Random start frame, so projectiles fired together don't animate in step.
         this.frameOffset = GameMath.randomBelow(this.body.frameCount);
         break;
      case 14:
         this.body = new Animation(42, 53, 48);
         // Drifts down 4 pixels per tick (through update's kind 14 branch) while render shows only
         // its first four frames.
         this.velocityY = 4;
         this.duration = 4;
         this.frameDivisor = 2;
         break;
      case 15:
         // Spawns nothing itself: update emits three kind 16 streaks beside the anchor at frames
         // 5, 10 and 15.
         this.anchor = this.owner;
         this.duration = 15;
         break;
      case 16:
         this.duration = 3;
         this.body = new Animation(45, 80, 25);
         this.frameDivisor = 2;
         // Moves left 4 pixels per tick unless side is 2. render draws the sheet frame given by
         // variant, not an animated frame.
         this.velocityX = -4;
         if (this.side == 2) {
            this.velocityX = 4;
         }
         break;
      case 17:
         this.body = new Animation(39, 53, 28);
         // variant is the hold time. render raises the frame to 2 and holds it until frame reaches
         // variant, then steps back down, and update finishes at variant + 6.
         this.duration = this.variant;
         this.lock = -1;
         break;
      case 18:
         this.body = new Animation(33, 62, 42);
         this.duration = 10;
         this.frameDivisor = 2;
         this.velocityY = -2;
         break;
      case 19:
         // Variants 0 and 1 choose paired body and overlay sheets. The body is shown while frame
         // is below 6, and the overlay from frame 2.
         if (this.variant == 0) {
            this.body = new Animation(14, 55, 55);
            this.overlay = new Animation(15, 55, 55);
         } else if (this.variant == 1) {
            this.body = new Animation(16, 55, 55);
            this.overlay = new Animation(17, 55, 55);
         }

         this.duration = 8;
         this.frameDivisor = 2;
         break;
      case 20:
         this.body = new Animation(49, 70, 70);
         this.frameDivisor = 2;
         this.duration = 6;
         this.frameOffset = GameMath.randomBelow(8);
         break;
      case 21: {
         // While GameClock.paused is set, the burst is finished at once and no particles are made.
         if (GameClock.paused) {
            this.finish();
            break;
         }

         this.frameDivisor = 2;
         this.body = new Animation(48, 12, 11);
         this.overlay = new Animation(30, 38, 38);
         this.duration = GameMath.randomRange(12, 16);
         int count = GameMath.randomRange(3, 7);

         for(int i = 0; i < count; ++i) {
            Particle particle = new Particle();
            particle.x = this.x + GameMath.randomSigned(5);
            particle.y = this.y + GameMath.randomSigned(7);
            particle.frame = GameMath.randomBelow(this.body.frameCount);
            particle.kind = GameMath.randomBelow(2);
            // Negative velocityY launches each particle upward. update adds 1 every tick, so they
            // slow, peak and fall back.
            particle.velocityY = -GameMath.randomRange(6, 9);
            particle.velocityX = GameMath.randomRange(1, 4);
            // Even indices get the horizontal speed negated, so the particles alternate left,
            // right, left (index 0 left, 1 right, 2 left).
            if (i % 2 == 0) {
               particle.velocityX = -particle.velocityX;
            }

            this.particles.add(particle);
         }
         break;
      }
      case 22:
         switch(this.variant) {
         case 0:
            this.body = new Animation(51, 9, 9);
            this.overlay = new Animation(52, 5, 5);
            break;
         case 1:
            this.body = new Animation(53, 9, 9);
            this.overlay = new Animation(54, 5, 5);
            break;
         default:
            break;
         }

         // Launch speed is random. Side 0 negates it, so side 0 flies left and other sides fly
         // right, with an upward velocityY from the next lines.
         this.velocityX = GameMath.randomRange(2, 7);
         if (this.side == 0) {
            this.velocityX = -this.velocityX;
         }

         this.velocityY = -GameMath.randomRange(6, 10);
         // This is only the launch phase. update resets duration to 60 at frame 10, when homing
         // starts.
         this.duration = 30;
         break;
      case 23:
         this.speed = 14;
         this.accent = new Animation(50, 48, 48);
         this.frameDivisor = 2;
         this.body = new Animation(0, 14, 14);
         this.overlay = new Animation(52, 5, 5);
         // Remembers the launch point. render draws the accent flash there while frame is below 6,
         // as the projectile moves away.
         this.anchorX = this.x;
         this.anchorY = this.y;
         this.aim(dx, dy, null);
         break;
      case 24:
         // Follows the target horizontally. Variant 0 sits at mid-height and variant 1 eight
         // pixels above the head; update repeats the same placement every tick.
         this.x = this.target.x;
         if (this.variant == 0) {
            this.body = new Animation(55, 32, 30);
            this.duration = 6;
            this.frameDivisor = 1;
            this.y = this.target.y - this.target.height / 2;
         } else if (this.variant == 1) {
            this.body = new Animation(56, 28, 15);
            this.duration = 8;
            this.frameDivisor = 2;
            this.y = this.target.y - this.target.height - 8;
         }
         break;
      case 25:
         this.body = new Animation(68, 28, 44);
         if (this.variant == 1 || this.variant == 2) {
            this.overlay = new Animation(69, 14, 48);
            if (this.variant == 2) {
               this.accent = new Animation(27, 24, 32);
            }
         }

         // Overlay x is shifted 5 pixels: right for side 0, left for the others.
         this.anchorX = this.x - 5;
         if (this.side == 0) {
            this.anchorX = this.x + 5;
         }

         this.frameDivisor = 2;
         this.duration = 6;
         break;
      case 26:
         this.body = new Animation(70, 52, 60);
         this.frameDivisor = 1;
         this.duration = 6;
         // Five entries for duration 6. render draws frameSequence[frame] and, one tick behind,
         // the previous entry mirrored, so at frame 5 only the mirrored last entry is still shown.
         this.frameSequence = new int[]{0, 1, 2, 0, 3};
         if (this.variant == 1) {
            this.duration = 4;
            // Variant 1 runs a three-step sequence and ends after 4 ticks.
            this.frameSequence = new int[]{0, 2, 0};
         }
         break;
      case 27:
         // Unlike kind 13, this aims at the target's feet (target.y, without the half-height
         // offset).
         if (this.target != null) {
            this.targetX = this.target.x;
            this.targetY = this.target.y;
         }

         dx = this.targetX - this.x;
         dy = this.targetY - this.y;
         this.body = new Animation(72, 32, 60);
         this.overlay = new Animation(27, 24, 32);
         this.frameDivisor = 2;
         this.speed = 12;
         this.aim(dx, dy, null);
         break;
      case 28:
         this.frameDivisor = 1;
         this.body = new Animation(9, 63, 21);
         this.duration = 24;
         this.velocityY = -3;
         if (this.anchor != null) {
            this.x = this.anchor.x;
            this.y = this.anchor.y - this.anchor.height / 2;
         }

         // Starts with one kind 50 burst; update adds more at frames 3, 9 and 15 while rising 3
         // pixels per tick.
         EffectSpawner.spawn((short)50, 0, this.x, this.y, this.side, this.owner);
         break;
      case 29:
         // The launch point is kept for the muzzle flash. The flight itself is aimed in update at
         // frame 1, using speed 14.
         this.anchorX = this.x;
         this.anchorY = this.y;
         this.duration = 20;
         this.body = new Animation(74, 60, 74);
         this.overlay = new Animation(75, 82, 25);
         this.accent = new Animation(18, 20, 21);
         break;
      case 30:
         this.paletteIndex = this.variant;
         // burst centre is kept in thousandths of a pixel
         this.anchorX = this.x * 1000;
         this.anchorY = this.y * 1000;
         // Each burst lasts a random number of ticks, and update picks a new value for every
         // repeat.
         this.duration = GameMath.randomRange(4, 6);
         this.speed = 5;
         this.rangeMin = 10;
         this.rangeMax = 20;
         // A tierLimit of 0 leaves each ray's tier untouched; kind 30 draws every ray as a line
         // anyway.
         this.spawnBurst(this.speed, this.rangeMin, this.rangeMax, 0);
         break;
      case 31:
         this.duration = 15;
         this.body = new Animation(66, 15, 55, 1);
         this.overlay = new Animation(67, 3, 25, 1);

         // Ten rising kind 0 particles open the effect. update adds a kind 1 column at frame 6 and
         // four more risers at frames 2, 5 and 8.
         for(int i = 0; i < 10; ++i) {
            Particle particle = new Particle(this.x + GameMath.randomSigned(20), this.y - GameMath.randomBelow(30) + 10);
            particle.velocityY = -2 - GameMath.randomBelow(4);
            particle.kind = 0;
            particle.frame = GameMath.randomBelow(this.overlay.frameCount);
            particle.lifetime = GameMath.randomRange(12, 20);
            this.particles.add(particle);
         }
         break;
      case 32: {
         this.duration = 15;
         this.body = new Animation(66, 15, 55, 1);
         this.overlay = new Animation(67, 3, 25, 1);
         // Starts 150 pixels above the spawn point and falls 30 pixels per tick. update moves it
         // on frames 1 to 4 (120 pixels), stops it at frame 5, and from frame 6 keeps it on the
         // target when one exists.
         this.y -= 150;
         this.velocityY = 30;
         Particle particle = new Particle(this.x, this.y);
         // The column particle starts with the effect's speed; update copies the effect's
         // velocityY into every kind 1 particle each tick.
         particle.velocityY = this.velocityY;
         particle.kind = 1;
         particle.frame = 0;
         particle.lifetime = 10;
         this.particles.add(particle);
         break;
      }
      case 33:
         this.duration = 8;
         // Spawns nothing itself: update emits a kind 25 puff in front of the owner every fifth
         // frame for 8 ticks.
         this.anchor = this.owner;
         break;
      case 34:
         this.body = new Animation(104, 30, 30);
         this.frameDivisor = 2;
         this.duration = 6;
         break;
      case 35:
         this.body = new Animation(89, 28, 44);
         this.frameDivisor = 2;
         this.duration = 6;
         break;
      case 36:
         this.body = new Animation(78, 22, 28);
         // Random sideways drift and a 3-pixel rise per tick; update moves it while frame is at
         // most duration.
         this.velocityX = GameMath.randomSigned(2);
         this.velocityY = -3;
         this.duration = GameMath.randomRange(7, 12);
         break;
      case 37:
         this.anchorX = this.x;
         this.anchorY = this.y;
         this.duration = 20;
         // The launch point is kept for the flash. update re-aims at the target's mid-height on
         // frame 1.
         this.body = new Animation(69, 14, 48);
         if (this.variant == 1) {
            this.overlay = new Animation(103, 35, 19);
            this.accent = new Animation(18, 20, 21);
         } else {
            this.overlay = new Animation(102, 35, 19);
         }
         break;
      case 38:
         this.duration = 5;
         if (this.variant == 1) {
            this.body = new Animation(104, 30, 30);
         } else {
            this.body = new Animation(82, 30, 30);
         }
         break;
      case 39:
         this.duration = 8;
         // Placed 20 pixels above the target's head. update keeps it there every tick.
         if (this.target != null) {
            this.x = this.target.x;
            this.y = this.target.y - this.target.height - 20;
         }

         this.body = new Animation(95, 32, 27);
         break;
      case 40:
         this.duration = 6;
         if (this.target != null) {
            this.x = this.target.x;
            this.y = this.target.y - this.target.height - 20;
         }

         this.body = new Animation(95, 32, 27);
         this.overlay = new Animation(97, 56, 31);
         this.accent = new Animation(96, 28, 79);
         break;
      case 41:
         this.duration = 4;
         this.body = new Animation(93, 64, 48);
         break;
      case 42:
         this.duration = 4;
         this.body = new Animation(98, 78, 70);
         break;
      case 44:
         this.duration = 9;
         this.anchor = this.owner;
         break;
      case 47: {
         this.body = new Animation(78, 22, 28);
         // One random magnitude is shared by every particle, so the spray is symmetric.
         int spread = GameMath.randomSpan(1, 4);
         // The first two particles move along opposite diagonals, (spread, -3) and (-spread, 3).
         // Variant 1 adds the other two diagonals with longer lives.
         Particle first = new Particle(this.x, this.y);
         first.velocityX = spread;
         first.velocityY = -3;
         first.lifetime = GameMath.randomRange(7, 12);
         this.particles.add(first);
         Particle second = new Particle(this.x, this.y);
         second.velocityX = -spread;
         second.velocityY = 3;
         second.lifetime = GameMath.randomRange(7, 12);
         this.particles.add(second);
         if (this.variant == 1) {
            Particle third = new Particle(this.x, this.y);
            third.velocityX = -spread;
            third.velocityY = -3;
            third.lifetime = GameMath.randomRange(10, 14);
            this.particles.add(third);
            Particle fourth = new Particle(this.x, this.y);
            fourth.velocityX = spread;
            fourth.velocityY = 3;
            fourth.lifetime = GameMath.randomRange(10, 14);
            this.particles.add(fourth);
         }
         break;
      }
      case 48:
         if (this.variant == 1) {
            this.body = new Animation(107, 50, 54);
         } else {
            this.body = new Animation(108, 38, 38);
         }

         this.overlay = new Animation(110, 5, 5);
         this.accent = new Animation(109, 9, 9);
         this.duration = 16;
         this.frameDivisor = 2;

         // Thirty particles jitter around the centre. render draws particles whose frame is below
         // 2 with overlay and the rest with accent, so 2 + variant decides whether any accent
         // particles appear.
         for(int i = 0; i < 30; ++i) {
            Particle particle = new Particle(this.x + GameMath.randomSigned(3), this.y + GameMath.randomSigned(3));
            particle.velocityX = GameMath.randomSigned(5);
            // Base upward speed of 5 plus a random signed part. update adds 1 to velocityY every
            // tick.
            particle.velocityY = -5 + GameMath.randomSigned(5);
            // Staggered ages, so the particles don't animate in step.
            particle.age = GameMath.randomBelow(4);
            particle.frame = GameMath.randomBelow(2 + this.variant);
            this.particles.add(particle);
         }
         break;
      case 49:
         this.body = new Animation(112, 20, 14);
         this.speed = 12;
         dx = this.targetX - this.x;
         dy = this.targetY - this.y;
         this.aim(dx, dy, null);
         // index holds the sheet frame for this heading. render passes it to drawRotated to pick
         // the pre-rotated image.
         this.index = this.angleToFrame(GameMath.atan2(dx, dy));
         break;
      case 50:
         this.body = new Animation(113, 25, 25);
         this.overlay = new Animation(52, 5, 5);
         this.duration = 16;
         this.frameDivisor = 2;

         for(int i = 0; i < 10; ++i) {
            Particle particle = new Particle(this.x + GameMath.randomSigned(3), this.y + GameMath.randomSigned(3));
            particle.velocityX = GameMath.randomSigned(5);
            particle.velocityY = -5 + GameMath.randomSigned(5);
            particle.age = GameMath.randomBelow(4);
            this.particles.add(particle);
         }
         break;
      case 51:
         this.anchor = this.owner;
         this.duration = 16;
         // Sits 20 pixels in front of the owner (left for side 0) at half the owner's height.
         if (this.side == 0) {
            this.x -= 20;
         } else {
            this.x += 20;
         }

         this.y = this.anchor.y - this.anchor.height / 2;
         this.overlay = new Animation(23, 24, 24);
         this.body = new Animation(27, 24, 24);
         break;
      case 52:
         this.body = new Animation(118, 62, 64);
         this.duration = 8;
         this.frameDivisor = 2;
         // Companion kind 63 effect at the same spot.
         EffectSpawner.spawn((short)63, 0, this.x, this.y, this.side, this.owner);
         break;
      case 53:
         this.body = new Animation(121, 32, 32);
         this.duration = 12;
         this.frameDivisor = 2;
         break;
      case 54:
         this.body = new Animation(27, 24, 32);
         this.duration = 10;

         // Three random starting particles. update adds rings of 12 and 20 points at frames 3 and
         // 6.
         for(int i = 0; i < 3; ++i) {
            Particle particle = new Particle(this.x + GameMath.randomSigned(15), this.y + GameMath.randomSigned(15));
            this.particles.add(particle);
         }
         break;
      case 55:
         this.body = new Animation(100, 15, 20);
         this.duration = 10;
         this.frameDivisor = 2;
         if (this.target != null) {
            this.x = this.target.x;
            this.y = this.target.y;
         }
         break;
      case 56:
         this.body = new Animation(8, 40, 47);
         this.duration = 4;
         // Locks the target unless its state is 4. update moves the target at frame 3 and clears
         // the lock when the effect ends.
         if (this.target != null && this.target.state != 4) {
            this.target.locked = true;
         }
         break;
      case 57:
         this.body = new Animation(107, 50, 54);
         this.duration = 10;
         this.frameDivisor = 2;
         break;
      case 58:
         this.body = new Animation(138, 62, 64);
         this.duration = 8;
         this.frameDivisor = 2;
         EffectSpawner.spawn((short)63, 0, this.x, this.y, this.side, this.owner);
         break;
      case 59: {
         this.duration = GameMath.randomRange(16, 22);
         this.body = new Animation(139, 10, 10);
         int count = GameMath.randomRange(5, 9);

         for(int i = 0; i < count; ++i) {
            Particle particle = new Particle();
            particle.x = this.x + GameMath.randomSigned(5);
            particle.y = this.y + GameMath.randomSigned(7);
            particle.frame = GameMath.randomBelow(this.body.frameCount);
            particle.kind = GameMath.randomBelow(2);
            particle.velocityY = -GameMath.randomRange(6, 9);
            particle.velocityX = GameMath.randomRange(1, 4);
            if (i % 2 == 0) {
               particle.velocityX = -particle.velocityX;
            }

            this.particles.add(particle);
         }
         break;
      }
      case 60: {
         this.duration = GameMath.randomRange(10, 14);
         int count = GameMath.randomRange(5, 9);
         // Variant 1 gives fewer particles, a shorter life and a different overlay.
         if (this.variant == 1) {
            count = GameMath.randomRange(3, 7);
            this.duration = GameMath.randomRange(6, 10);
            this.overlay = new Animation(79, 25, 25);
         } else {
            this.overlay = new Animation(141, 50, 54);
         }

         this.body = new Animation(142, 10, 10);

         for(int i = 0; i < count; ++i) {
            Particle particle = new Particle();
            particle.x = this.x + GameMath.randomSigned(20);
            particle.y = this.y + GameMath.randomSigned(20);
            particle.frame = GameMath.randomBelow(this.body.frameCount);
            particle.kind = GameMath.randomBelow(2);
            // velocityY comes from randomSpan; update applies no gravity to kind 60, so each
            // particle keeps its initial speed.
            particle.velocityY = GameMath.randomSpan(1, 5);
            particle.velocityX = GameMath.randomRange(1, 5);
            if (i % 2 == 0) {
               particle.velocityX = -particle.velocityX;
            }

            this.particles.add(particle);
         }
         break;
      }
      case 61:
         this.frameDivisor = 1;
         this.duration = 4;
         this.body = new Animation(143, 38, 38);
         break;
      case 62:
         this.lock = -1;
         // GameConfig.mode 2 selects another sheet.
         if (GameConfig.mode == 2) {
            this.body = new Animation(154, 25, 21);
         } else {
            this.body = new Animation(151, 20, 15);
         }

         // Travel time grows with horizontal distance and is forced odd. Example: |dx| 95 gives
         // 95/10 + 20 = 29, which stays; |dx| 100 gives 30, which becomes 31. Keeping duration odd
         // makes duration - 20 odd, so update's last odd spawn frame is exactly that frame and
         // gets the end piece.
         this.duration = GameMath.abs(this.targetX - this.x) / 10 + 20;
         if (this.duration % 2 == 0) {
            ++this.duration;
         }

         // Moves 10 pixels per tick toward targetX.
         this.velocityX = 10;
         if (this.targetX < this.x) {
            this.velocityX = -10;
         }
         break;
      case 63:
         this.lock = -1;
         if (GameConfig.mode == 2) {
            this.body = new Animation(153, 25, 21);
         } else {
            this.body = new Animation(152, 25, 21);
         }

         // Random lifetime. render plays a short intro and an outro, with a steady frame between
         // them.
         this.duration = GameMath.randomRange(30, 50);
         break;
      case 64:
         this.body = new Animation(169, 52, 60);
         this.frameDivisor = 2;
         this.duration = 8;
         break;
      case 65:
         this.body = new Animation(171, 153, 84);
         this.frameDivisor = 2;
         this.duration = 8;
         this.lock = -1;
         break;
      case 66:
         this.lock = -1;
         this.body = new Animation(175, 13, 11);
         this.duration = GameMath.randomRange(15, 20);
         break;
      case 68:
         this.body = new Animation(177, 48, 56);
         this.duration = 8;
         this.frameDivisor = 2;
         EffectSpawner.spawn((short)59, 0, this.x, this.y - 10, this.side, this.owner);
         break;
      case 69:
         // Timed by the clock, not by frames: update finishes once GameClock.now minus startedAt
         // reaches timeout.
         this.startedAt = GameClock.now;
         // spawnSparks moves the effect onto the target and keeps the spawn point in targetX and
         // targetY. It reads target without a check.
         this.spawnSparks(2);
         this.timeout = 3000;
         break;
      case 70:
         this.duration = 40;
         // Five sparks over 40 ticks. At frame 30 update moves the target to the stored spawn
         // point.
         this.spawnSparks(5);
         break;
      case 71:
         this.body = new Animation(190, 30, 30);
         this.duration = 6;
         this.frameDivisor = 2;
         break;
      case 72:
         this.duration = 3;
         this.body = new Animation(191, 60, 17);
         this.frameDivisor = 2;
         this.velocityX = -3;
         if (this.side == 2) {
            this.velocityX = 3;
         }
         break;
      case 73:
         this.speed = 2;
         // Lasts one tick per speed step of horizontal distance, plus one. Example: |dx| 40 with
         // speed 2 gives 40 / 2 + 1 = 21 ticks.
         this.duration = GameMath.abs(this.targetX - this.x) / this.speed + 1;
         break;
      case 74:
         this.speed = 2;
         this.duration = GameMath.abs(this.targetX - this.x) / this.speed + 1;
         this.lock = -1;
         break;
      case 75:
         this.speed = 5;
         this.body = new Animation(192, 25, 25);
         this.overlay = new Animation(51, 9, 9);
         this.accent = new Animation(52, 5, 5);
         // Launched toward the target point at speed 5. update holds it still for the first 10
         // frames while its spark trail builds.
         this.aim(this.targetX - this.x, this.targetY - this.y, null);
         break;
      case 76: {
         this.body = new Animation(51, 9, 9);
         this.overlay = new Animation(52, 5, 5);
         // A random number of particles around the centre. update removes each when its age
         // reaches its lifetime, and the effect finishes when none are left.
         int count = GameMath.randomRange(25, 40);

         for(int i = 0; i < count; ++i) {
            Particle particle = new Particle(this.x + GameMath.randomSigned(6), this.y + GameMath.randomSigned(6));
            particle.lifetime = GameMath.randomRange(20, 30);
            particle.velocityX = GameMath.randomSpan(1, 6);
            particle.velocityY = GameMath.randomSpan(1, 6);
            particle.frame = GameMath.randomBelow(3);
            this.particles.add(particle);
         }
         break;
      }
      case 77:
         this.frameDivisor = 2;
         this.body = new Animation(85, 34, 34);
         this.duration = 12;
         break;
      case 78:
         this.speed = 8;
         this.body = new Animation(192, 25, 25);
         this.overlay = new Animation(51, 9, 9);
         this.accent = new Animation(52, 5, 5);
         this.aim(this.targetX - this.x, this.targetY - this.y, null);
         break;
      case 79:
         // Uses a shared sheet, and variant selects the drawn frame through index. Odd variants
         // rise 2 pixels per tick instead of 3.
         this.body = Sprites.chain;
         this.velocityY = -3;
         if (this.variant % 2 == 1) {
            this.velocityY = -2;
         }

         this.duration = 18;
         this.index = this.variant;
         break;
      case 80:
         this.body = new Animation(11, 40, 50);
         this.duration = 4;
         this.frameDivisor = 2;
         break;
      case 81:
         this.body = new Animation(106, 28, 28);
         this.duration = 6;
         this.frameDivisor = 2;
         break;
      case 82:
         this.body = new Animation(198, 40, 40);
         this.duration = 4;
         this.frameDivisor = 2;
         break;
      case 83:
         this.startedAt = GameClock.now;
         this.body = new Animation(179, 54, 25);
         this.overlay = new Animation(121, 32, 32);
         // Ends by clock time like kind 69. Its particles bob between y 0 and -30 relative to the
         // target.
         this.timeout = 1000;

         for(int i = 0; i < 3; ++i) {
            Particle particle = new Particle();
            particle.y = -GameMath.randomBelow(30);
            particle.velocityY = GameMath.randomSpan(3, 8);
            particle.frame = 3 + GameMath.randomBelow(3);
            this.particles.add(particle);
         }
         break;
      case 84:
         this.body = new Animation(199, 30, 16);
         this.duration = 10;

         for(int i = 0; i < 4; ++i) {
            Particle particle = new Particle();
            particle.x = this.x + GameMath.randomSigned(10);
            particle.y = this.y + GameMath.randomSigned(5);
            // Even indices lean left and odd ones right: i % 2 << 2 adds 0 or 4, giving a base of
            // -2 or +2 before the random part.
            particle.velocityX = -2 + (i % 2 << 2) + GameMath.randomSigned(2);
            particle.velocityY = -1 + GameMath.randomSigned(3);
            particle.frame = GameMath.randomBelow(2);
            particle.lifetime = GameMath.randomRange(6, 10);
            this.particles.add(particle);
         }
         break;
      case 85:
         this.paletteIndex = this.variant;
         this.anchorX = this.x * 1000;
         this.anchorY = this.y * 1000;
         this.duration = GameMath.randomRange(4, 6);
         this.speed = 5;
         this.rangeMin = 10;
         this.rangeMax = 20;
         // A tierLimit of 10 gives each ray a random tier. render draws low tiers with body,
         // middle tiers with overlay and the highest as lines.
         this.spawnBurst(this.speed, this.rangeMin, this.rangeMax, 10);
         this.body = new Animation(51, 9, 9);
         this.overlay = new Animation(52, 5, 5);
         break;
      case 86:
         this.frameDivisor = 2;
         this.duration = 6;
         this.body = new Animation(84, 64, 40);
         break;
      case 87:
         this.body = new Animation(80, 30, 15);
         this.frameDivisor = 2;
         this.duration = GameMath.randomRange(6, 12);
         // Same fixed-point flight as kind 6, but render draws the fixed frame variant * 3 + 2.
         this.x *= 100;
         this.y *= 100;
         this.randomizeVelocity();
         break;
      case 88:
         this.body = new Animation(46, 70, 100);
         this.frameSequence = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
         // One entry per tick; entries repeat so each step of the sheet is held for several ticks.
         this.duration = this.frameSequence.length;
         // Adds a kind 17 effect at the same spot, with a random value from
         // GameMath.randomRange(20, 30) as its second argument.
         EffectSpawner.spawn((short)17, GameMath.randomRange(20, 30), this.x, this.y, this.side, this.owner);
         break;
      case 89:
         this.body = new Animation(34, 62, 64);
         this.duration = 6;
         this.frameDivisor = 2;
         break;
      case 90:
         if (this.variant == 1) {
            this.body = new Animation(195, 40, 27);
         } else {
            this.body = new Animation(26, 40, 20);
         }

         this.frameDivisor = 2;
         this.duration = 4;
         break;
      case 91:
         this.duration = 4;
         // Plays the sheet backwards, one frame per tick.
         this.frameSequence = new int[]{4, 3, 2, 0};
         this.body = new Animation(121, 32, 32);
         break;
      case 92:
         this.duration = 2;
         this.frameSequence = new int[]{4, 5};
         this.body = new Animation(85, 34, 34);
         break;
      case 93: {
         if (GameClock.paused) {
            this.finish();
            break;
         }

         // The variant picks one of three small sheets for every particle.
         if (this.variant == 2) {
            this.body = new Animation(110, 5, 5);
         } else if (this.variant == 1) {
            this.body = new Animation(52, 5, 5);
         } else {
            this.body = new Animation(54, 5, 5);
         }

         int count = GameMath.randomRange(4, 7);

         for(int i = 0; i < count; ++i) {
            Particle particle = new Particle(this.x + GameMath.randomSigned(5), this.y + GameMath.randomSigned(5));
            particle.velocityX = GameMath.randomSpan(1, 5);
            // Upward launch of a random strength. update adds 1 each tick for gravity and removes
            // each particle at its lifetime.
            particle.velocityY = -7 + GameMath.randomRange(1, 4);
            particle.lifetime = GameMath.randomRange(10, 14);
            particle.frame = GameMath.randomBelow(this.body.frameCount);
            this.particles.add(particle);
         }
         break;
      }
      case 95: {
         int count = GameMath.randomRange(5, 8);

         for(int i = 0; i < count; ++i) {
            // Positions are relative to the origin that renderAt adds. baseY remembers the start
            // so update can wrap the particle back after it rises 60 pixels.
            Particle particle = new Particle(GameMath.randomSigned(20), GameMath.randomBelow(10));
            particle.baseY = particle.y;
            particle.velocityY = -GameMath.randomRange(2, 4);
            this.particles.add(particle);
         }
         break;
      }
      default:
         break;
      }

   }

   /**
    * Draws the current state of each kind and changes no fields. The common pattern picks frame /
    * frameDivisor % frameCount; for example, divisor 2 at frame 5 with a three-frame sheet draws
    * frame 2. The 3 or 33 after the side argument is passed to draw exactly as each kind gives it.
    * Kinds with sub-objects draw each element using its own age or frame.
    */
   public final void render(Painter painter) {
      switch(this.kind) {
      case 0:
      case 1:
      case 3:
      case 4:
      case 5:
      case 8:
      case 10:
      case 12:
      case 18:
      case 24:
      case 28:
      case 34:
      case 36:
      case 41:
      case 42:
      case 53:
      case 55:
      case 57:
      case 61:
      case 71:
      case 77:
      case 80:
      case 81:
      case 86:
      case 89:
      case 90:
         // Plain animated kinds loop the sheet by frame and divisor, mirrored by side.
         this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x, this.y, this.side, 3, painter);
         break;
      case 2:
         // The body shows frames 0 and 1 (frame/2) only while frame is below 4, and always
         // unmirrored.
         if (this.frame < 4) {
            this.body.draw(this.frame / 2, this.x, this.y, 0, 3, painter);
         }

         this.overlay.draw(this.frame, this.x, this.y, 0, 33, painter);
         break;
      case 6:
         // Positions are in hundredths of a pixel, so they are divided by 100 before drawing.
         this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x / 100, this.y / 100, this.side, 3, painter);
         if (this.overlay != null) {
            // The overlay frame is random every call, so it flickers instead of animating.
            this.overlay.draw(GameMath.randomBelow(this.overlay.frameCount), this.x / 100, this.y / 100, this.side, 3, painter);
         }
         break;
      case 7:
         // Each Shot is drawn rotated, using the frame index update derived from its heading.
         for(int i = 0; i < this.particles.size(); ++i) {
            Shot shot = (Shot)this.particles.get(i);
            this.drawRotated(painter, this.body, shot.angle, shot.x, shot.y);
         }
         break;
      case 9:
      case 52:
      case 58:
      case 65:
      case 68:
      case 82:
         // Same looping animation as the plain kinds, but with 33 as the draw argument.
         this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x, this.y, this.side, 33, painter);
         break;
      case 11:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            // Each particle carries its own animation and animates by its own age.
            particle.animation.draw(particle.age / this.frameDivisor % particle.animation.frameCount, particle.x, particle.y, 0, 3, painter);
         }
         break;
      case 13:
         if (this.overlay != null) {
            for(int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle)this.particles.get(i);
               this.overlay.draw(particle.age % this.overlay.frameCount, particle.x, particle.y, this.side, 3, painter);
            }
         }

         // After impact (frame past duration) the projectile and its accent are hidden, while
         // trail particles keep fading out.
         if (this.frame <= this.duration) {
            this.body.draw((this.frame / this.frameDivisor + this.frameOffset) % this.body.frameCount, this.x, this.y, this.side, 3, painter);
            if (this.accent != null) {
               this.accent.draw(this.frame % this.accent.frameCount, this.x, this.y, this.side, 3, painter);
            }
         }
         break;
      case 14:
         if (this.frame < 4) {
            this.body.draw(this.frame / this.frameDivisor, this.x, this.y, 0, 33, painter);
         }
         break;
      case 16:
      case 72:
         // The fixed frame chosen by variant, drawn wherever update has moved the effect.
         this.body.draw(this.variant, this.x, this.y, this.side, 3, painter);
         break;
      case 17: {
         // Example with duration 10: frames 0 to 2 show 0 to 2, frames 3 to 9 hold 2, frames 10 to
         // 12 show 2, and frames 13 to 15 show 1; update finishes at frame 16.
         int shown = this.frame;
         if (this.frame >= this.duration) {
            shown = 2 - (this.frame - this.duration) / 3;
         } else if (shown > 2) {
            shown = 2;
         }

         this.body.draw(shown, this.x, this.y, 0, 3, painter);
         break;
      }
      case 19:
         if (this.frame < 6) {
            this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x, this.y, this.side, 3, painter);
         }

         if (this.frame > 1) {
            this.overlay.draw((this.frame - 2 / this.frameDivisor) % this.overlay.frameCount, this.x, this.y, this.side, 3, painter);
         }
         break;
      case 20:
         this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x, this.y, this.frameOffset, 3, painter);
         break;
      case 21:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            // Each particle keeps the fixed random frame it was given in configure.
            this.body.draw(particle.frame, particle.x, particle.y, 0, 3, painter);
         }

         if (this.frame < 6) {
            this.overlay.draw(this.frame / this.frameDivisor % this.overlay.frameCount, this.x, this.y, this.side, 3, painter);
         }
         break;
      case 22:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.overlay.draw(particle.age / this.frameDivisor % this.overlay.frameCount, particle.x, particle.y, this.side, 3, painter);
         }

         // Once deactivate has cleared active, only the trail particles are drawn.
         if (this.active) {
            this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x, this.y, this.side, 3, painter);
         }
         break;
      case 23:
         if (this.frame < 6) {
            // The launch flash stays at the anchor point for the first six frames, even as the
            // projectile moves away.
            this.accent.draw((this.frame / this.frameDivisor + this.frameOffset) % this.accent.frameCount, this.anchorX, this.anchorY, this.side, 3, painter);
         }

         if (this.frame <= this.duration) {
            this.body.draw((this.frame / this.frameDivisor + this.frameOffset) % this.body.frameCount, this.x, this.y, this.side, 3, painter);
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.overlay.draw(particle.age / this.frameDivisor % this.overlay.frameCount, particle.x, particle.y, this.side, 3, painter);
         }
         break;
      case 25:
         this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x, this.y, this.side, 3, painter);
         // The overlay is drawn at the ±5 shifted x while frame is below 4. Variant 2 also draws
         // the trail particles with the accent sheet.
         if (this.variant == 1 || this.variant == 2) {
            if (this.frame < 4) {
               this.overlay.draw(this.frame % this.overlay.frameCount, this.anchorX, this.y, this.side, 3, painter);
            }

            if (this.variant == 2) {
               for(int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle)this.particles.get(i);
                  this.accent.draw(particle.age % this.accent.frameCount, particle.x, particle.y, this.side, 3, painter);
               }
            }
         }
         break;
      case 26:
         // The current sequence entry is drawn facing side, and the previous entry is drawn
         // mirrored (side 0 uses 2, any other side uses 0), so the two images overlap by one step.
         if (this.frame < this.frameSequence.length) {
            this.body.draw(this.frameSequence[this.frame], this.x, this.y, this.side, 33, painter);
         }

         if (this.frame > 0 && this.frame < this.frameSequence.length + 1) {
            this.body.draw(this.frameSequence[this.frame - 1], this.x, this.y, this.side == 0 ? 2 : 0, 33, painter);
         }
         break;
      case 27:
         if (this.frame <= this.duration) {
            int shown;
            // The frame grows every two ticks and is capped at variant. Example: variant 2 at
            // frame 7 gives 3, which is capped to 2.
            if ((shown = this.frame / 2) > this.variant) {
               shown = this.variant;
            }

            this.body.draw(shown, this.x, this.y, this.side, 3, painter);
         }

         if (this.variant == 2) {
            for(int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle)this.particles.get(i);
               this.overlay.draw(particle.age % this.overlay.frameCount, particle.x, particle.y, this.side, 3, painter);
            }
         }
         break;
      case 29:
         // The launch flash plays two frames at the anchor, and the flying overlay shows between
         // frame 2 and the end.
         if (this.frame >= 0 && this.frame < 4) {
            this.body.draw(this.frame / 2, this.anchorX, this.anchorY, this.side, 3, painter);
         }

         if (this.frame < this.duration && this.frame > 1) {
            this.overlay.draw(0, this.x, this.y, this.side, 3, painter);
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.accent.draw(particle.age % this.accent.frameCount, particle.x, particle.y, this.side, 3, painter);
         }
         break;
      case 30:
         for(int i = 0; i < this.particles.size(); ++i) {
            Ray ray;
            if ((ray = (Ray)this.particles.get(i)) != null) {
               int color = 0;
               // Ray i shares colour index i / 2 with its pair. A ray whose pair index is beyond
               // the colour array is drawn with colour 0.
               if (i / 2 < this.colors.length) {
                  color = this.colors[i / 2];
               }

               painter.setColor(color);
               painter.drawLine(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
               // Doubled rays get a second line one pixel to the right, which makes them look
               // thicker.
               if (ray.doubled) {
                  painter.drawLine(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
               }
            }
         }
         break;
      case 31:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if ((particle = (Particle)this.particles.get(i)).kind == 1) {
               // The column (kind 1) and the risers (kind 0) use the mirrored draw and advance
               // every two ages. Risers add their random start frame.
               this.body.drawMirrored(particle.age / 2 % this.body.frameCount, particle.x, particle.y, 0, 33, painter);
            } else if (particle.kind == 0) {
               this.overlay.drawMirrored((particle.frame + particle.age / 2) % this.overlay.frameCount, particle.x, particle.y, 0, 3, painter);
            }
         }
         break;
      case 32:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if ((particle = (Particle)this.particles.get(i)).kind == 1) {
               // The column animation is played backwards. Example: frameCount 4 gives frame 3 at
               // age 0 and frame 2 at age 2.
               this.body.drawMirrored(this.body.frameCount - 1 - particle.age / 2 % this.body.frameCount, particle.x, particle.y, 0, 33, painter);
            } else if (particle.kind == 0) {
               this.overlay.drawMirrored((particle.frame + particle.age / 2) % this.overlay.frameCount, particle.x, particle.y, 0, 3, painter);
            }
         }
         break;
      case 35:
         this.body.draw(this.frame / this.frameDivisor % this.body.frameCount, this.x, this.y, this.side, 3, painter);
         break;
      case 37:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.accent.draw(particle.age % this.accent.frameCount, particle.x, particle.y, this.side, 3, painter);
         }

         // The launch flash runs frame/2 at the anchor for the first six frames. The flying
         // overlay climbs to frame 2 and holds there.
         if (this.frame >= 0 && this.frame < 6) {
            this.body.draw(this.frame / 2, this.anchorX, this.anchorY, this.side, 3, painter);
         }

         if (this.frame < this.duration && this.frame > 1) {
            int shown;
            if ((shown = this.frame / 2) > 2) {
               shown = 2;
            }

            this.overlay.draw(shown, this.x, this.y, this.side, 3, painter);
         }
         break;
      case 38:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.body.draw(particle.age % this.body.frameCount, particle.x, particle.y, this.side, 3, painter);
         }
         break;
      case 39: {
         int shown;
         if ((shown = this.frame) > 2) {
            // After frame 2 a random amount from GameMath.randomBelow(2) is added to frame 2, so
            // the last frames flicker.
            shown = 2 + GameMath.randomBelow(2);
         }

         this.body.draw(shown, this.x, this.y, this.side, 3, painter);
         break;
      }
      case 40:
         // The overlay and accent show on even frames only. The accent drops 14 pixels per frame;
         // at frame 4 it sits at y + 12 + 56.
         if (this.frame % 2 == 0) {
            this.overlay.draw(0, this.x, this.y + 12, this.side, 3, painter);
         }

         this.body.draw(3, this.x, this.y, this.side, 3, painter);
         if (this.frame % 2 == 0) {
            this.accent.draw(0, this.x, this.y + 12 + this.frame * 14, this.side, 33, painter);
         }
         break;
      case 47:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.body.draw(particle.age / this.frameDivisor % this.body.frameCount, particle.x, particle.y, 0, 3, painter);
         }
         break;
      case 48:
      case 50:
         if (this.frame < 10) {
            this.body.draw(this.frame / 2, this.x, this.y, this.side, 3, painter);
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            // Particles with frame below 2 use overlay and the rest use accent. Both advance every
            // two ages.
            if ((particle = (Particle)this.particles.get(i)).frame < 2) {
               this.overlay.draw(particle.age / 2 % this.overlay.frameCount, particle.x, particle.y, 0, 3, painter);
            } else {
               this.accent.draw(particle.age / 2 % this.overlay.frameCount, particle.x, particle.y, 0, 3, painter);
            }
         }
         break;
      case 49:
         // index was set in configure from the flight heading and picks the rotated image.
         this.drawRotated(painter, this.body, this.index, this.x, this.y);
         break;
      case 51:
         if (this.frame < this.duration) {
            // Both layers stop at duration. The body frame is random each call, which gives a
            // flicker.
            this.overlay.draw(this.frame % this.overlay.frameCount, this.x, this.y, this.side, 3, painter);
            if (this.body != null) {
               this.body.draw(GameMath.randomBelow(this.body.frameCount), this.x, this.y, this.side, 3, painter);
            }
         }
         break;
      case 54:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.body.draw(particle.age % this.body.frameCount, particle.x, particle.y, this.side, 3, painter);
         }
         break;
      case 56:
         // Frames 0 to 2 play forward at the target's original spot (targetX, targetY). Later
         // frames play 5 - frame at the effect's own spot (frame 3 shows 2, frame 4 shows 1),
         // matching update pulling the target there at frame 3.
         if (this.frame < 3) {
            this.body.draw(this.frame, this.targetX, this.targetY, this.side, 33, painter);
         } else {
            this.body.draw(5 - this.frame, this.x, this.y, this.side, 33, painter);
         }
         break;
      case 59:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.body.draw(particle.frame, particle.x, particle.y, 0, 3, painter);
         }
         break;
      case 60:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.body.draw(particle.frame, particle.x, particle.y, 0, 3, painter);
         }

         if (this.frame < 6) {
            this.overlay.draw(this.frame / this.frameDivisor % this.overlay.frameCount, this.x, this.y, this.side, 3, painter);
         }
         break;
      case 62:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            int shown = particle.frame;
            // During the last four ticks every segment switches to the sheet frame 3 further on.
            // With duration 31 that covers frames 28 to 31.
            if (this.frame > this.duration - 4) {
               shown += 3;
            }

            this.body.draw(shown, particle.x, particle.y, this.side, 3, painter);
         }
         break;
      case 63:
      case 66: {
         int shown = 0;
         // The intro shows frame 1 for frames 0 and 1. Near the end 2 - (duration - frame) / 2
         // gives frame 1 and then 2; with duration 40, frames 37 and 38 show 1 and frames 39 and
         // 40 show 2. Every other frame shows 0.
         if (this.frame < 2) {
            shown = 1;
         } else if (this.frame > this.duration - 4) {
            shown = 2 - (this.duration - this.frame) / 2;
         }

         this.body.draw(shown, this.x, this.y, this.side, 3, painter);
         break;
      }
      case 64:
         // The same frame is drawn twice, with side 0 and side 2, so it appears mirrored both
         // ways.
         this.body.draw(this.frame / this.frameDivisor, this.x, this.y, 0, 3, painter);
         this.body.draw(this.frame / this.frameDivisor, this.x, this.y, 2, 3, painter);
         break;
      case 69:
      case 70:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            // Drawn at the target's position each call, with each particle's bobbing y offset
            // added.
            this.body.draw(particle.frame, this.target.x, this.target.y + particle.y, this.side, 33, painter);
         }
         break;
      case 73:
         // Kinds 73 and 74 draw a single line from (x, y) to (targetX, targetY), in colour 0 and
         // colour -1 respectively.
         painter.setColor(0);
         painter.drawLine(this.x, this.y, this.targetX, this.targetY);
         break;
      case 74:
         painter.setColor(-1);
         painter.drawLine(this.x, this.y, this.targetX, this.targetY);
         break;
      case 75:
      case 78:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            // Trail particles with frame 0 use overlay and the others use accent.
            if ((particle = (Particle)this.particles.get(i)).frame == 0) {
               this.overlay.draw(particle.age % this.overlay.frameCount, particle.x, particle.y, 0, 3, painter);
            } else {
               this.accent.draw(particle.age % this.accent.frameCount, particle.x, particle.y, 0, 3, painter);
            }
         }

         // The body alternates between frames 0 and 1 every two ticks for ten ticks beyond
         // duration, matching update's extra flight time.
         if (this.frame < this.duration + 10) {
            this.body.draw(this.frame / 2 % 2, this.x, this.y, 0, 3, painter);
         }
         break;
      case 76:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            // Particles with frame 0 use body and the others use overlay.
            if ((particle = (Particle)this.particles.get(i)).frame == 0) {
               this.body.draw(particle.age % this.body.frameCount, particle.x, particle.y, 0, 3, painter);
            } else {
               this.overlay.draw(particle.age % this.overlay.frameCount, particle.x, particle.y, 0, 3, painter);
            }
         }
         break;
      case 79:
         // blinks on odd frames during the first few ticks
         if (this.frame <= 6 && this.frame % 2 != 0) {
            break;
         }

         this.body.draw(this.index, this.x, this.y, 0, 3, painter);
         break;
      case 83:
         if (this.frame < 6) {
            // The impact overlay plays at the target's mid-height while frame is below 6. The
            // bobbing particles are drawn relative to the target's feet.
            this.overlay.draw(this.frame, this.target.x, this.target.y - this.target.height / 2, this.side, 3, painter);
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.body.draw(particle.frame, this.target.x, this.target.y + particle.y, this.side, 33, painter);
         }
         break;
      case 84:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            // The particle's kind field is passed where side normally goes, so each piece uses its
            // own value there.
            this.body.draw(particle.frame, particle.x, particle.y, particle.kind, 3, painter);
         }
         break;
      case 85:
         for(int i = 0; i < this.particles.size(); ++i) {
            Ray ray;
            if ((ray = (Ray)this.particles.get(i)) != null) {
               // The tier picked in spawnBurst selects the sprite: below 4 uses body, 4 to 7 uses
               // overlay, and 8 or above is drawn as a line like kind 30.
               if (ray.tier < 4) {
                  this.body.draw(ray.frame % this.body.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, painter);
               } else if (ray.tier < 8) {
                  this.overlay.draw(ray.frame % this.overlay.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, painter);
               } else {
                  int color = 0;
                  if (i / 2 < this.colors.length) {
                     color = this.colors[i / 2];
                  }

                  painter.setColor(color);
                  painter.drawLine(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
                  if (ray.doubled) {
                     painter.drawLine(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
                  }
               }
            }
         }
         break;
      case 87:
         // A fixed frame from the variant, for example variant 2 gives frame 8, drawn at the
         // fixed-point position divided by 100.
         this.body.draw(this.variant * 3 + 2, this.x / 100, this.y / 100, this.side, 3, painter);
         break;
      case 88:
         if (this.frame < this.frameSequence.length) {
            // Copies one frame straight from the sheet. The source x is the sequence entry times
            // frameWidth; entry 3 with width 70 starts at x 210.
            painter.drawRegion(this.body.sheet, this.frameSequence[this.frame] * this.body.frameWidth, 0, this.body.frameWidth, this.body.frameHeight, 0, this.x, this.y, 33);
         }
         break;
      case 91:
      case 92:
         if (this.frame < this.frameSequence.length) {
            // Draws the sequence entry for the current frame and nothing once frame passes the
            // sequence length.
            this.body.draw(this.frameSequence[this.frame], this.x, this.y, this.side, 3, painter);
         }
         break;
      case 93:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.body.draw(particle.frame, particle.x, particle.y, 0, 3, painter);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Offset drawing used only by kind 95. Particle coordinates are relative, so originX and
    * originY are added.
    */
   public final void renderAt(Painter painter, int originX, int originY) {
      switch(this.kind) {
      case 95:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            painter.setColor(-1767416);
            // A rectangle one pixel wide whose height is the particle's kind value.
            painter.fillRect(particle.x + originX, particle.y + originY, 1, particle.kind);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Advances one tick. frame is incremented first, so every check below sees the new value (1 on
    * the first call). Most kinds end when frame reaches duration. Kinds with sub-objects usually
    * also wait for the list to empty, kinds 69 and 83 end on clock time, and kinds 30 and 85
    * restart until their time limit.
    */
   public final void update() {
      ++this.frame;
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 8:
      case 9:
      case 10:
      case 12:
      case 19:
      case 20:
      case 26:
      case 34:
      case 42:
      case 52:
      case 53:
      case 57:
      case 58:
      case 61:
      case 63:
      case 64:
      case 65:
      case 66:
      case 68:
      case 71:
      case 77:
      case 80:
      case 81:
      case 82:
      case 86:
      case 89:
      case 90:
      case 91:
      case 92:
         // Kinds with no motion of their own simply end when frame reaches duration.
         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 6:
      case 87:
         // Fixed-point flight: x and y move by velocity in hundredths, and velocityY gains 100
         // (one pixel) per tick. Example: velocityY -800 rises for 8 ticks before it starts to
         // fall.
         this.x += this.velocityX;
         this.y += this.velocityY;
         this.velocityY += 100;
         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 7:
         for(int i = 0; i < this.particles.size(); ++i) {
            Shot shot = (Shot)this.particles.get(i);
            shot.update();
            // A Shot whose age reaches its lifetime is removed and spawns a kind 1 hit at its
            // impact point.
            if (shot.age >= shot.lifetime) {
               this.particles.remove(shot);
               EffectSpawner.spawn((short)1, 0, shot.impactX, shot.impactY, this.side, this.owner);
               --i;
            }
         }

         // Four shots, three ticks apart. Each is aimed at a point 140 pixels ahead in the
         // anchor's current facing, so a turning owner changes the direction of later shots.
         if (this.frame == 10 || this.frame == 13 || this.frame == 16 || this.frame == 19) {
            this.targetX = this.x + (this.anchor.facing == 0 ? -140 : 140);
            this.targetY = this.y;
            this.faceTarget();
            int dx = this.targetX - this.x;
            int dy = this.targetY - this.y;
            int heading = GameMath.atan2(dx, dy);
            Shot shot = this.aim(dx, dy, new Shot());
            shot.angle = this.angleToFrame(heading);
            this.particles.add(shot);
            EffectSpawner.spawn((short)3, 0, this.x, this.y, this.side, this.owner);
         }

         // Waits for duration and for every shot in flight to land.
         if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 11:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= particle.lifetime) {
               this.particles.remove(particle);
               --i;
            }
         }

         // The second layer of the effect, built from the id after the one kept in variant, also
         // lives 6 ticks.
         if (this.frame == 2) {
            Particle particle = new Particle();
            particle.x = this.x;
            particle.y = this.y;
            particle.lifetime = 6;
            particle.animation = new Animation(this.variant + 1, 55, 55);
            this.particles.add(particle);
         }

         if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 13:
         // Impact happens once, on the exact frame equal to duration: the hit is applied and a
         // kind 25 effect is spawned at the target point.
         if (this.frame == this.duration) {
            this.applyHit(1, this.target);
            EffectSpawner.spawn((short)25, 0, this.targetX, this.targetY, this.side, this.owner);
         }

         if (this.frame >= this.duration) {
            if (this.frame == this.duration) {
               EffectSpawner.spawn((short)93, 0, this.x, this.y, this.side, this.owner);
            }

            if (this.particles.size() == 0) {
               this.finish();
            }
         } else {
            // Before impact, variants 1 and 2 leave one trail particle per tick at the current
            // spot before moving.
            if (this.variant == 1 || this.variant == 2) {
               Particle trail = new Particle(this.x, this.y);
               this.particles.add(trail);
            }

            this.x += this.velocityX;
            this.y += this.velocityY;
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            // Trail particles last three ticks; after impact the effect waits until they are gone.
            if (particle.age >= 3) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 14:
      case 18:
         // Kinds 14 and 18 drift vertically by velocityY until duration.
         this.y += this.velocityY;
         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 15:
         // Three streaks are spawned at frames 5, 10 and 15 with variants 1, 2 and 1, placed 20,
         // 30 and 20 pixels to the side (negative for side 0) near the anchor's mid-height.
         if (this.frame == 5) {
            int offset = 20;
            if (this.side == 0) {
               offset = -20;
            }

            EffectSpawner.spawn((short)16, 1, this.x + offset, this.owner.y - this.anchor.height / 2 - 10 + 5, this.side, this.owner);
         }

         if (this.frame == 10) {
            int offset = 30;
            if (this.side == 0) {
               offset = -30;
            }

            EffectSpawner.spawn((short)16, 2, this.x + offset, this.anchor.y - this.anchor.height / 2 + 5, this.side, this.owner);
         }

         if (this.frame == 15) {
            int offset = 20;
            if (this.side == 0) {
               offset = -20;
            }

            EffectSpawner.spawn((short)16, 1, this.x + offset, this.anchor.y - this.anchor.height / 2 - 10 + 5, this.side, this.owner);
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 16:
      case 72:
         this.x += this.velocityX;
         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 17:
         // Six extra ticks give render's wind-down from frame 2 to frame 1 time to play.
         if (this.frame >= this.duration + 6) {
            this.finish();
         }
         break;
      case 21:
      case 59:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            // Gravity: each particle's vertical speed grows by 1 per tick after it moves.
            particle.velocityY++;
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 22:
         if (this.active) {
            // Three trail particles are dropped every other tick while active.
            if (this.frame % 2 == 0) {
               for(int i = 0; i < 3; ++i) {
                  Particle particle = new Particle(this.x + GameMath.randomSigned(4), this.y + GameMath.randomSigned(4));
                  particle.age = GameMath.randomBelow(3);
                  this.particles.add(particle);
               }
            }

            // Moves on frames 1 to 5 only, then hovers with zero velocity until homing starts at
            // frame 10.
            if (this.frame <= 5) {
               this.x += this.velocityX;
               this.y += this.velocityY;
            }

            if (this.frame == 5) {
               this.velocityX = 0;
               this.velocityY = 0;
            }

            if (this.frame == 10) {
               // switch to homing flight towards the target
               this.duration = 60;
               this.speed = 10000;
               this.frameDivisor = 2;
               this.angle = 0;
               switch(this.side) {
               case 0:
                  this.angle = 180;
                  break;
               case 2:
                  this.angle = 0;
                  break;
               default:
                  break;
               }

               // offsetX and offsetY are scale times the sine and cosine of the starting angle,
               // shifted right 10 bits (divided by 1024). Side 0 starts at angle 180; side 2 and
               // the other sides start at 0.
               this.scale = 4096;
               this.velocityX = 0;
               this.velocityY = 0;
               this.spin = 0;
               this.offsetX = this.scale * GameMath.sin(this.angle) >> 10;
               this.offsetY = this.scale * GameMath.cos(this.angle) >> 10;
            }

            if (this.frame >= 10) {
               // Steers toward the target every tick from frame 10 on, until update finishes the
               // effect or deactivate clears active.
               this.homeIn(this.target, 0);
            }
         } else if (this.particles.size() == 0) {
            this.finish();
            EffectSpawner.spawn((short)91, 0, this.x, this.y, this.side, this.owner);
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            // Trail particles sink 2 pixels per tick and expire at age 6.
            particle.y += 2;
            ++particle.age;
            if (particle.age >= 6) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 23:
         // Flies and leaves three trail particles per tick up to and including the duration frame.
         if (this.frame <= this.duration) {
            for(int i = 0; i < 3; ++i) {
               Particle particle = new Particle(this.x + GameMath.randomSigned(4), this.y + GameMath.randomSigned(4));
               particle.age = GameMath.randomBelow(3);
               this.particles.add(particle);
            }

            this.x += this.velocityX;
            this.y += this.velocityY;
         }

         // The impact effect is spawned at the aimed point, not the current position.
         if (this.frame == this.duration) {
            EffectSpawner.spawn((short)1, 0, this.targetX, this.targetY, this.side, this.owner);
         }

         if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.y += 2;
            ++particle.age;
            if (particle.age >= 4) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 24:
         if (this.target != null) {
            this.x = this.target.x;
            if (this.variant == 0) {
               this.y = this.target.y - this.target.height / 2;
            } else if (this.variant == 1) {
               this.y = this.target.y - this.target.height - 8;
            }
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 25:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
               this.particles.remove(particle);
               --i;
            }
         }

         // The effect ends only after duration and once the trail has cleared. Before that,
         // variant 2 adds a scattered particle every even frame.
         if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
               this.finish();
            }
         } else if (this.variant == 2 && this.frame % 2 == 0) {
            Particle particle = new Particle(this.x + GameMath.randomSigned(15), this.y + GameMath.randomSigned(20));
            this.particles.add(particle);
         }
         break;
      case 27:
         // The kind 19 variant from frame / 3 is 0 only when duration is below 3, and 1 otherwise.
         if (this.frame == this.duration) {
            this.applyHit(1, this.target);
            if (this.target != null) {
               EffectSpawner.spawn((short)19, this.frame / 3 == 0 ? 0 : 1, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
               EffectSpawner.spawn((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            }
         }

         if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
               this.finish();
            }
         } else {
            // Variant 2 leaves two trail particles, 16 pixels above and 16 below the current spot,
            // each tick.
            if (this.variant == 2) {
               Particle upper = new Particle(this.x, this.y - 16);
               this.particles.add(upper);
               Particle lower = new Particle(this.x, this.y + 16);
               this.particles.add(lower);
            }

            this.x += this.velocityX;
            this.y += this.velocityY;
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 28:
         this.y += this.velocityY;
         if (this.frame >= this.duration) {
            this.finish();
         }

         // Extra kind 50 bursts appear at frames 3, 9 and 15, scattered sideways.
         if (this.frame % 6 == 3 && this.frame < 16) {
            EffectSpawner.spawn((short)50, 0, this.x + GameMath.randomSigned(20), this.y, this.side, this.owner);
         }

         // While the target's state isn't 4, the effect is pinned to the target's mid-height,
         // overriding the rise applied above.
         if (this.target != null && this.target.state != 4) {
            this.x = this.target.x;
            this.y = this.target.y - this.target.height / 2;
         }
         break;
      case 29:
         // The hit lands once, on the exact duration frame, including the two ticks added at frame
         // 1.
         if (this.frame == this.duration) {
            this.applyHit(1, this.target);
            EffectSpawner.spawn((short)25, 0, this.targetX, this.targetY, this.side, this.owner);
         }

         if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
               this.finish();
            }
         } else if (this.frame > 0) {
            Particle trail = new Particle(this.x, this.y);
            this.particles.add(trail);
            this.x += this.velocityX;
            this.y += this.velocityY;
         }

         // On frame 1 the flight is re-aimed at the target's mid-height with speed 14, and
         // duration is extended by 2 ticks.
         if (this.frame == 1) {
            if (this.target != null) {
               this.targetY = this.target.y - this.target.height / 2;
            }

            int dx = this.targetX - this.x;
            int dy = this.targetY - this.y;
            this.speed = 14;
            this.aim(dx, dy, null);
            this.duration += 2;
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 4) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 30:
         // Rays move every tick, and all of them are removed together when the burst's duration is
         // reached.
         for(int i = 0; i < this.particles.size(); ++i) {
            Ray ray = (Ray)this.particles.get(i);
            ray.update();
            if (this.frame >= this.duration) {
               this.particles.remove(ray);
               --i;
            }
         }

         if (this.frame >= this.duration) {
            // The effect ends for good only when the time since creation has reached timeLimit.
            // Otherwise frame is reset to 0 and a fresh burst starts with new colours and a new
            // duration.
            if (GameClock.now - this.startTime >= this.timeLimit) {
               this.particles.clear();
               this.finish();
               break;
            }

            this.duration = GameMath.randomRange(4, 6);
            this.frame = 0;
            this.spawnBurst(this.speed, this.rangeMin, this.rangeMax, 0);
         }
         break;
      case 31:
         // The effect moves by its own velocityY, which is 0 until frame 8 unless set elsewhere.
         this.y += this.velocityY;
         if (this.frame == 6) {
            Particle column = new Particle(this.x, this.y);
            column.velocityY = 0;
            column.kind = 1;
            column.frame = 0;
            column.lifetime = 10;
            this.particles.add(column);
         }

         if (this.frame == 8) {
            // From frame 8 the effect and its column shoot upward 25 pixels per tick.
            this.velocityY = -25;
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.kind == 1) {
               // Column particles copy the effect's vertical speed, so they move with it.
               particle.velocityY = this.velocityY;
            }

            if (particle.age >= particle.lifetime) {
               this.particles.remove(particle);
               --i;
            }
         }

         // More risers appear at frames 2, 5 and 8.
         if (this.frame < 10 && this.frame % 3 == 2) {
            for(int i = 0; i < 4; ++i) {
               Particle particle = new Particle(this.x + GameMath.randomSigned(20), this.y - GameMath.randomBelow(30) + 10);
               particle.velocityY = -2 - GameMath.randomBelow(4);
               particle.kind = 0;
               particle.frame = GameMath.randomBelow(this.overlay.frameCount);
               particle.lifetime = GameMath.randomRange(12, 20);
               this.particles.add(particle);
            }
         }

         if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 32:
         if (this.target != null && this.frame > 5) {
            this.x = this.target.x;
            this.y = this.target.y;
         }

         // Four falling particles are added at frames 1 and 2, then at every frame where frame % 3
         // == 2 (5, 8, 11, 14 for duration 15).
         if (this.frame < this.duration && (this.frame % 3 == 2 || this.frame < 3)) {
            for(int i = 0; i < 4; ++i) {
               Particle particle = new Particle(this.x + GameMath.randomSigned(20), this.y + GameMath.randomBelow(30) - 72);
               particle.velocityY = 2 + GameMath.randomBelow(4);
               particle.kind = 0;
               particle.frame = GameMath.randomBelow(this.overlay.frameCount);
               particle.lifetime = GameMath.randomRange(12, 20);
               this.particles.add(particle);
            }
         }

         if (this.frame == 5) {
            this.velocityY = 0;
         }

         this.y += this.velocityY;

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.kind == 1) {
               particle.velocityY = this.velocityY;
            }

            if (particle.age >= particle.lifetime) {
               this.particles.remove(particle);
               --i;
            }
         }

         if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 33:
         if (this.frame % 5 == 0) {
            int offset = 28;
            if (this.side == 0) {
               offset = -28;
            }

            // Puffs appear 28 pixels in front of the owner, two thirds of its height up, lifted by
            // shadowOffset and lowered by 10. Example: height 60 and shadowOffset 0 give owner.y -
            // 40 + 10.
            EffectSpawner.spawn((short)25, 2, this.owner.x + offset, this.owner.y - this.owner.shadowOffset - (this.owner.height / 3 << 1) + 10, this.side, this.owner);
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 35:
         if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 36:
         if (this.frame <= this.duration) {
            this.x += this.velocityX;
            this.y += this.velocityY;
         }

         // The effect ends one tick after duration, because the check uses greater-than.
         if (this.frame > this.duration) {
            this.finish();
         }
         break;
      case 37:
         // The impact effect depends on variant (kind 25 for variant 1, kind 8 otherwise), and
         // every variant also gets a kind 93 spark burst.
         if (this.frame == this.duration) {
            this.applyHit(1, this.target);
            if (this.variant == 1) {
               EffectSpawner.spawn((short)25, 0, this.targetX, this.targetY, this.side, this.owner);
            } else {
               EffectSpawner.spawn((short)8, 0, this.targetX, this.targetY, this.side, this.owner);
            }

            EffectSpawner.spawn((short)93, 2, this.targetX, this.targetY, this.side, this.owner);
         }

         if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
               this.finish();
            }
         } else if (this.frame > 0) {
            if (this.variant == 1) {
               Particle trail = new Particle(this.x, this.y);
               this.particles.add(trail);
            }

            this.x += this.velocityX;
            this.y += this.velocityY;
         }

         if (this.frame == 1) {
            if (this.target != null) {
               this.targetY = this.target.y - this.target.height / 2;
            }

            int dx = this.targetX - this.x;
            int dy = this.targetY - this.y;
            this.speed = 14;
            this.aim(dx, dy, null);
            this.duration += 2;
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 4) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 38:
         // Scatters a particle every even frame before duration. Each lasts 6 ticks, and the
         // effect ends after duration once all are gone.
         if (this.frame < this.duration && this.frame % 2 == 0) {
            Particle particle = new Particle();
            particle.x = this.x + GameMath.randomSigned(20);
            particle.y = this.y + GameMath.randomSigned(20);
            this.particles.add(particle);
         }

         if (this.frame > this.duration && this.particles.size() == 0) {
            this.finish();
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 6) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 39:
      case 40:
         // Kinds 39 and 40 stay 20 pixels above the target's head. Kind 40 also drops a kind 38
         // effect at the target's mid-height on frame 4.
         if (this.target != null) {
            this.x = this.target.x;
            this.y = this.target.y - this.target.height - 20;
            if (this.kind == 40 && this.frame == 4) {
               EffectSpawner.spawn((short)38, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            }
         }

         if (this.frame > this.duration) {
            this.finish();
            // Kind 39 with variant 1 chains into kind 40 over the same target when it ends.
            if (this.kind == 39 && this.variant == 1) {
               EffectSpawner.spawn((short)40, 0, this.target.x, this.target.y - this.target.height - 20, this.target.side, this.target.level, (byte)0, this.owner);
            }
         }
         break;
      case 41:
         // Variant 1 moves above the target on frame 1 and starts a kind 39 effect there.
         if (this.variant == 1 && this.frame == 1 && this.target != null) {
            this.x = this.target.x;
            this.y = this.target.y - this.target.height - 20;
            EffectSpawner.spawn((short)39, 0, this.target.x, this.target.y - this.target.height - 20, this.target.side, this.target.level, (byte)0, this.owner);
         }

         if (this.frame > this.duration) {
            this.finish();
         }
         break;
      case 44:
         // Every fourth frame spawns a kind 35 effect 25 pixels in front of the anchor, at the
         // same height rule kind 33 uses.
         if (this.frame % 4 == 0) {
            int offset = 25;
            if (this.side == 0) {
               offset = -25;
            }

            EffectSpawner.spawn((short)35, 0, this.anchor.x + offset, this.anchor.y - this.anchor.shadowOffset - (this.anchor.height / 3 << 1) + 10, this.side, this.owner);
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 47:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
               this.particles.remove(particle);
               --i;
            }
         }

         // The effect ends as soon as every particle has reached its lifetime.
         if (this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 48:
      case 50:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            particle.velocityY++;
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 49:
         this.x += this.velocityX;
         this.y += this.velocityY;
         if (this.frame >= this.duration) {
            // On arrival a kind 50 effect appears at the target's mid-height, a hit is applied
            // with the value 2, and the effect ends.
            EffectSpawner.spawn((short)50, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            this.applyHit(2, this.target);
            this.finish();
         }
         break;
      case 51:
         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 54:
         if (this.frame >= this.duration) {
            this.finish();
         }

         // three expanding rings of particles
         if (this.frame == 0) {
            int angle = 0;

            for(int i = 0; i < 8; ++i) {
               Particle particle = new Particle(this.x + GameMath.sin(angle) * 45 / 1000, this.y + GameMath.cos(angle) * 40 / 1000);
               this.particles.add(particle);
               angle += 45;
            }
         }

         if (this.frame == 3) {
            int angle = 0;

            // The second ring has 12 points, 30 degrees apart, on an ellipse with a 65-pixel
            // horizontal and 58-pixel vertical radius once the product is divided by 1000.
            for(int i = 0; i < 12; ++i) {
               Particle particle = new Particle(this.x + GameMath.sin(angle) * 65 / 1000, this.y + GameMath.cos(angle) * 58 / 1000);
               this.particles.add(particle);
               angle += 30;
            }
         }

         if (this.frame == 6) {
            int angle = 0;

            // The third ring has 20 points, 18 degrees apart, on an 85 by 75 pixel ellipse. Each
            // ring point lasts three ticks.
            for(int i = 0; i < 20; ++i) {
               Particle particle = new Particle(this.x + GameMath.sin(angle) * 85 / 1000, this.y + GameMath.cos(angle) * 75 / 1000);
               this.particles.add(particle);
               angle += 18;
            }
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
               this.particles.remove(particle);
               --i;
            }
         }
         break;
      case 55:
         if (this.target != null) {
            this.x = this.target.x;
            this.y = this.target.y;
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 56:
         // At frame 3 the target is moved onto the effect. lastX and lastY are set as well, so the
         // target's previous position matches the new one.
         if (this.frame == 3 && this.target != null && this.target.state != 4) {
            this.target.x = this.x;
            this.target.y = this.y;
            this.target.lastX = this.x;
            this.target.lastY = this.y;
         }

         // Releases the lock set in configure. This reads target unguarded.
         if (this.frame >= this.duration) {
            this.target.locked = false;
            this.finish();
         }
         break;
      case 60:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 62:
         // Drops a segment on odd frames up to duration - 20. Example with duration 31: frames 1
         // to 11, where frame 1 gets the start piece, frame 11 the end piece and the rest the
         // middle piece.
         if (this.frame <= this.duration - 20 && this.frame % 2 == 1) {
            Particle particle = new Particle(this.x, this.y);
            if (this.frame == 1) {
               particle.frame = 0;
            } else if (this.frame == this.duration - 20) {
               particle.frame = 2;
            } else {
               particle.frame = 1;
            }

            this.particles.add(particle);
         }

         this.x += this.velocityX;
         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 69:
      case 83:
         // Ends when clock time since startedAt reaches timeout, whatever the frame count.
         if (GameClock.now - this.startedAt >= this.timeout) {
            this.finish();
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            // Each particle bounces between y 0 and -30: speed flips when moving down at or below
            // 0, or up at or above -30.
            if ((particle = (Particle)this.particles.get(i)).velocityY > 0 && particle.y >= 0 || particle.velocityY < 0 && particle.y <= -30) {
               particle.velocityY = -particle.velocityY;
            }

            particle.y += particle.velocityY;
         }
         break;
      case 70:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if ((particle = (Particle)this.particles.get(i)).velocityY > 0 && particle.y >= 0 || particle.velocityY < 0 && particle.y <= -30) {
               particle.velocityY = -particle.velocityY;
            }

            particle.y += particle.velocityY;
         }

         // At frame 30 the target is placed at the effect's original spawn point, which
         // spawnSparks stored in targetX and targetY.
         if (this.frame == 30) {
            this.target.x = this.targetX;
            this.target.y = this.targetY;
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 73:
      case 74:
         // Both line ends move by speed per tick in a direction set by variant. Variant 3 moves
         // the start right and the end down; variant 0 moves the end left and the start down;
         // variant 1 moves the start left and the end up; variant 2 moves the end right and the
         // start up.
         if (this.variant == 3) {
            this.x += this.speed;
            this.targetY += this.speed;
         } else if (this.variant == 0) {
            this.targetX -= this.speed;
            this.y += this.speed;
         } else if (this.variant == 1) {
            this.x -= this.speed;
            this.targetY -= this.speed;
         } else if (this.variant == 2) {
            this.targetX += this.speed;
            this.y -= this.speed;
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 75:
      case 78:
         // Holds still for the first 10 frames, then flies.
         if (this.frame > 10) {
            this.x += this.velocityX;
            this.y += this.velocityY;
         }

         if (this.frame < this.duration + 10) {
            // This loop runs once, so exactly one spark joins the trail per tick until ten ticks
            // past duration.
            for(int i = 0; i <= 0; ++i) {
               Particle particle = new Particle(this.x + GameMath.randomSigned(4), this.y + GameMath.randomSigned(4));
               particle.frame = GameMath.randomBelow(3);
               particle.velocityY = -1 + GameMath.randomBelow(3);
               particle.velocityX = GameMath.randomSigned(2);
               particle.lifetime = 8 + GameMath.randomBelow(4);
               this.particles.add(particle);
            }
         }

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            particle.velocityY++;
            if (particle.age >= particle.lifetime) {
               this.particles.remove(particle);
               --i;
            }
         }

         // The effect ends after duration plus 10 once every spark has expired.
         if (this.frame >= this.duration + 10 && this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 76:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
               this.particles.remove(particle);
               --i;
            }
         }

         if (this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 79:
         this.y += this.velocityY;
         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 84:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            // After its lifetime a piece changes to frame 2 two ticks later, to frame 3 at four
            // ticks, and is removed at six.
            if (particle.age > particle.lifetime) {
               if (particle.age - particle.lifetime == 2) {
                  particle.frame = 2;
               }

               if (particle.age - particle.lifetime == 4) {
                  particle.frame = 3;
               }

               if (particle.age - particle.lifetime == 6) {
                  this.particles.remove(particle);
                  --i;
               }
            }
         }

         if (this.particles.size() == 0 && this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 85:
         // Same repeating burst logic as kind 30, with new bursts again using tierLimit 10.
         for(int i = 0; i < this.particles.size(); ++i) {
            Ray ray = (Ray)this.particles.get(i);
            ray.update();
            if (this.frame >= this.duration) {
               this.particles.remove(ray);
               --i;
            }
         }

         if (this.frame >= this.duration) {
            if (GameClock.now - this.startTime >= this.timeLimit) {
               this.particles.clear();
               this.finish();
               break;
            }

            this.duration = GameMath.randomRange(4, 6);
            this.frame = 0;
            this.spawnBurst(this.speed, this.rangeMin, this.rangeMax, 10);
         }
         break;
      case 88:
         this.y += this.velocityY;
         // Once velocityY becomes 3 the first test fails, so the sequence stops being read. Until
         // then the effect starts falling at the first frame whose sequence entry is 4.
         if (this.velocityY == 0 && this.frameSequence[this.frame] == 4) {
            this.velocityY = 3;
         }

         if (this.frame >= this.duration) {
            this.finish();
         }
         break;
      case 93:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            particle.velocityY++;
            if (particle.age >= particle.lifetime) {
               this.particles.remove(particle);
               --i;
            }
         }

         // Ends once frame is positive and every spark has expired.
         if (this.frame > 0 && this.particles.size() == 0) {
            this.finish();
         }
         break;
      case 95:
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            // Particles rise and wrap back to baseY after climbing more than 60 pixels. This
            // branch never calls finish.
            if (particle.y < particle.baseY - 60) {
               particle.y = particle.baseY;
            }
         }
         break;
      default:
         break;
      }

   }

   /**
    * Kind 22 is allowed to land its trail and fade through update; every other kind ends at once.
    */
   public final void deactivate() {
      if (this.kind == 22) {
         this.active = false;
      } else {
         this.finish();
      }
   }

   /**
    * The effect is marked done and frame is set to -1. spawnBurst checks for that -1 to discard
    * leftover rays.
    */
   public final void finish() {
      this.done = true;
      this.frame = -1;
   }

   /**
    * Launch velocity in hundredths of a pixel per tick. Variant 1 adds 50 to both bounds, giving
    * GameMath.randomSpan(200, 500) horizontally and -GameMath.randomRange(750, 1100) vertically,
    * against (150, 400) and (700, 1000) for other variants.
    */
   private void randomizeVelocity() {
      int bonus = 0;
      if (this.variant == 1) {
         bonus = 50;
      }

      this.velocityX = GameMath.randomSpan(bonus + 150, 400 + (bonus << 1));
      this.velocityY = -GameMath.randomRange(bonus + 700, 1000 + (bonus << 1));
   }

   /**
    * Builds one burst of eight rays around anchorX and anchorY, which are in thousandths of a
    * pixel. Each quadrant gets a ray and a near-opposite partner with the same length, speed and
    * doubling. The four colours are picked here, and a nonzero tierLimit gives each ray a random
    * tier.
    */
   private void spawnBurst(int baseSpeed, int minLength, int maxLength, int tierLimit) {
      // Leftover rays are discarded if the effect has already been finished.
      if (this.frame == -1) {
         this.particles.clear();
      }

      this.colors = new int[4];
      // Keeps maxLength above minLength, so randomRange always gets a non-empty range.
      if (maxLength <= minLength) {
         maxLength = minLength + 1;
      }

      // Each colour is either a random entry of the palette row or that row's third entry.
      for(int i = 0; i < 4; ++i) {
         if (GameMath.randomBelow(2) == 0) {
            this.colors[i] = palettes[this.paletteIndex][GameMath.randomBelow(3)];
         } else {
            this.colors[i] = palettes[this.paletteIndex][2];
         }
      }

      // one ray per quadrant plus one pointing roughly the opposite way
      for(int i = 0; i < 4; ++i) {
         Ray ray = new Ray();
         // Angles stay 5 degrees inside each 45-degree slice. Example: i = 1 gives a range of 50
         // to 85.
         int arcStart = 5 + i * 45;
         int arcEnd;
         if ((arcEnd = 45 + i * 45 - 5) <= arcStart) {
            arcEnd = arcStart + 1;
         }

         int length = GameMath.randomRange(minLength, maxLength);
         int rate = GameMath.randomRange(baseSpeed, baseSpeed + 3);
         int spread = GameMath.randomRange(arcStart, arcEnd);
         int gap = GameMath.randomRange(13, 23);
         boolean doubled = GameMath.randomBelow(4) == 0;
         int angle = GameMath.wrapAngle(spread % 360);
         // The ray spans from gap + length back to gap behind the centre, on the side opposite the
         // angle. Its velocity points along the angle, so it travels toward and through the
         // centre.
         ray.setup(this.anchorX - GameMath.cos(angle) * (length + gap), this.anchorY - GameMath.sin(angle) * (length + gap), this.anchorX - GameMath.cos(angle) * gap, this.anchorY - GameMath.sin(angle) * gap, GameMath.cos(angle) * rate,
               GameMath.sin(angle) * rate, doubled);
         if (tierLimit > 0) {
            ray.tier = GameMath.randomBelow(tierLimit);
         }

         this.particles.add(ray);
         Ray opposite = new Ray();
         // The partner is turned 180 degrees plus a small random extra, so the pair isn't
         // perfectly symmetric.
         int oppositeAngle = GameMath.wrapAngle((angle + (180 + GameMath.randomSpan(2, 5))) % 360);
         opposite.setup(this.anchorX - GameMath.cos(oppositeAngle) * (length + gap), this.anchorY - GameMath.sin(oppositeAngle) * (length + gap), this.anchorX - GameMath.cos(oppositeAngle) * gap, this.anchorY - GameMath.sin(oppositeAngle) * gap, GameMath.cos(oppositeAngle) * rate,
               GameMath.sin(oppositeAngle) * rate, doubled);
         if (tierLimit > 0) {
            opposite.tier = GameMath.randomBelow(tierLimit);
         }

         this.particles.add(opposite);
      }

   }

   /**
    * Shared setup for kinds 69 and 70. It sets the sheet and adds particles with random heights
    * and speeds, then stores the spawn point in targetX and targetY and moves the effect onto the
    * target, which it needs to be non-null.
    */
   private void spawnSparks(int count) {
      this.body = new Animation(179, 54, 25);

      for(int i = 0; i < count; ++i) {
         Particle particle = new Particle();
         particle.y = -GameMath.randomBelow(30);
         particle.velocityY = GameMath.randomSpan(3, 8);
         particle.frame = 3 + GameMath.randomBelow(3);
         this.particles.add(particle);
      }

      this.targetX = this.x;
      this.targetY = this.y;
      this.x = this.target.x;
      this.y = this.target.y;
   }

   /**
    * Drops the shared palettes. initStatics must run again before any kind 30 or 85 effect bursts.
    */
   public static void clears() {
      palettes = null;
   }
}
